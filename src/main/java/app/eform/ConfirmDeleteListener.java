package app.eform;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

import java.io.File;

/**
 * <pre>
 * 확인 클릭 시 clearAutoResumeFiles() 로 파일을 정리한 뒤 후속 작업을 실행하는 리스너
 * </pre>
 */
public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public final File           fromFile;
  public final File           toFile;

  /** 후 처리 구문 */
  public final Runnable onConfirm;

  public ConfirmDeleteListener(MainActivity activity, File fromFile, File toFile, SubmitFormRunnable onConfirm) {
    super();
    this.activity  = activity;
    this.fromFile  = fromFile;
    this.toFile    = toFile;
    this.onConfirm = onConfirm;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Files are cleared before onConfirm runs, so the follow-up begins after the cleanup.
    // onConfirm runs on the thread that delivered the click.
    MainActivity.clearAutoResumeFiles(this.fromFile.getAbsolutePath(), this.toFile.getAbsolutePath());
    this.onConfirm.run();
  }

}

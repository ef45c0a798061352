/*
 * Dialog button handler that hides the activity's loading overlay and then dismisses the dialog.
 */
package app.eform;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

/**
 * <pre>
 * 클릭 시 hideLoadingOverlay() 후 다이얼로그를 닫는 리스너
 * </pre>
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public DismissDialogListener(MainActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.hideLoadingOverlay();
    dialog.dismiss();
  }
}

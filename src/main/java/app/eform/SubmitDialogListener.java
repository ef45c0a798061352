/*
 * Confirm-button handler that submits a form. addResumeFileName adds file names and paths to
 * formValues, and setDocumentInfo records the source and destination paths. buildPayload then
 * makes the payload under the template name "temp", and OpenEFormTask sends it on a new thread.
 * Unlike SubmitFormRunnable, the file flag is always true and OpenEFormTask is always the sender.
 */
package app.eform;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.OpenEFormTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 확인 클릭 시 문서 정보를 설정하고 폼 데이터를 만들어 전송하는 리스너
 * (SubmitFormRunnable와 유사함)
 * </pre>
 */
public final class SubmitDialogListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public final Map formValues;
  public final String[] fileNames;
  public final String[] paths;
  public final String pwForFile;

  public final File sourceFile;
  public final File destFile;
  public final int mergeCount;
  public final String mergeFileName;
  /**
   * These three arrays go to buildPayload in this order after the merged map.
   */
  public final String[] labels;
  public final String[] values;
  public final String[] defaultValues;

  public SubmitDialogListener(final MainActivity activity, final Map siteFormValues,
                              final String[] fileNames, final String[] formArr, final String pwForFile,
                              final File sourceFile, final File destFile, final int mergeCount, final String mergeFileName,
                              final String[] labels, final String[] values, final String[] defaultValues) {

    this.activity      = activity;

    this.formValues    = siteFormValues;
    this.fileNames     = fileNames;
    this.paths         = formArr;
    this.pwForFile     = pwForFile;

    this.sourceFile    = sourceFile;
    this.destFile      = destFile;
    this.mergeCount    = mergeCount;
    this.mergeFileName = mergeFileName;
    this.labels        = labels;
    this.values        = values;
    this.defaultValues = defaultValues;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // 파일 정보를 추가한 뒤 전송
    HashMap addDatas   = activity.addResumeFileName(this.formValues, this.fileNames, this.paths, true, this.pwForFile);
    // The source path comes first here, then the destination. mergeCount fills the position
    // SubmitFormRunnable uses for the chart index, and fileNames.length fills the document count.
    activity.setDocumentInfo(this.sourceFile.getAbsolutePath(), this.destFile.getAbsolutePath(), true, this.mergeCount, this.fileNames.length, this.mergeFileName);
    String openEFormResult = activity.formController.buildPayload("temp", addDatas, this.labels, this.values,
        this.defaultValues);
    OpenEFormTask openEFormTask = new OpenEFormTask(activity, openEFormResult);
    // input is set before the thread starts, so the task sees the empty value when it runs.
    openEFormTask.input = "";
    new Thread(openEFormTask).start();
  }

}

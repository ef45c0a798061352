/*
 * Records document info, builds a form payload, and hands it to a sending task on a new thread.
 * When copyFile is set, it writes resume metadata for the first source file and records chart
 * details. Otherwise only the destination path is recorded, and only when useDestFile is set. The
 * payload comes from addResumeFileName and then buildPayload, and useAltSender chooses
 * ServerCheckTask over OpenEFormTask.
 */
package app.eform;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.OpenEFormTask;
import com.example.jaitsign.ServerCheckTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 문서 정보를 설정하고 폼 데이터를 만들어 백그라운드로 전송하는 Runnable
 * </pre>
 */
public final class SubmitFormRunnable implements Runnable {
  public final MainActivity activity;

  public final boolean copyFile;
  public final File sourceFile;
  public final String destFileName;
  public final String[] sourceFiles;
  public final File destFile;

  public final boolean useDestFile;
  public final Map formValues;
  public final String[] fileNames;
  /**
   * Forwarded only when useDestFile is true; null is passed otherwise.
   */
  public final String password;
  public final String templateName;
  public final String[] extraValues;
  public final boolean useAltSender;

  public SubmitFormRunnable(MainActivity activity,
                     boolean copyFile, File srcFile, String destFileName, String[] srcfiles, File destFile,
                     boolean useDestFile, Map dataMap, String[] fileNames, String pwForFile, String selPrintName, String[] extra, boolean useAltSender) {

    this.activity     = activity;

    this.copyFile     = copyFile;
    this.sourceFile   = srcFile;
    this.destFileName = destFileName;
    this.sourceFiles  = srcfiles;
    this.destFile     = destFile;

    this.useDestFile  = useDestFile;
    this.formValues   = dataMap;
    this.fileNames    = fileNames;
    this.password     = pwForFile;
    this.templateName = selPrintName;
    this.extraValues  = extra;
    this.useAltSender = useAltSender;
  }

  @Override
  public final void run() {
    // These defaults describe a non-chart document (empty paths, index -1, count 0, empty name).
    // setDocumentInfo gets them unchanged when copyFile and useDestFile are both false.
    String mFilePath  = "";
    String sourcePath = "";
    boolean isChart = false;
    int chartIndex = -1;              // 없으면 -1
    int count = 0;                    // 문서 개수
    String docName = "";

    if(this.copyFile)
    {
      // sourceFiles must be non-null here, since its length becomes the document count.
      final int fileCount = this.sourceFiles.length;
      // The index is fixed at 0, so metadata and chartIndex refer to the first file. With three
      // source files: writeResumeMetadata(source, name, 0, 3), then setDocumentInfo(dest, source,
      // true, 0, 3, name).
      final int index = 0;
      MainActivity.writeResumeMetadata(this.sourceFile, this.destFileName, index, fileCount);

      mFilePath  = this.destFile.getAbsolutePath();
      sourcePath = this.sourceFile.getAbsolutePath();
      isChart    = true;
      chartIndex = index;
      count      = fileCount;
      docName    = this.destFileName;
    }
    else
    {
      // Without copyFile, destFile is only read when useDestFile is true, so it may be null
      // otherwise.
      if(this.useDestFile) mFilePath = this.destFile.getAbsolutePath();
    }

    this.activity.setDocumentInfo(mFilePath, sourcePath, isChart, chartIndex, count, docName);

    HashMap json = this.activity.addResumeFileName(this.formValues, this.sourceFiles, this.fileNames, this.useDestFile, this.useDestFile ? this.password : null);
    // The same sourceFiles and fileNames arrays given to addResumeFileName are passed again, next
    // to templateName and extraValues.
    String data = this.activity.formController.buildPayload(this.templateName, json, this.sourceFiles, this.fileNames, this.extraValues);

    // 전송
    if(this.useAltSender)
    {
      // Both senders get an empty input before their thread starts; run() returns without waiting
      // for the send.
      ServerCheckTask serverCheckTask = new ServerCheckTask(this.activity, data);
      serverCheckTask.input = "";
      new Thread(serverCheckTask).start();
    }
    else
    {
      OpenEFormTask openEFormTask = new OpenEFormTask(this.activity, data);
      openEFormTask.input = "";
      new Thread(openEFormTask).start();
    }
  }
}

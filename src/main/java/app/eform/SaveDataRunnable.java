/*
 * Logs a summary of a pending save and then starts saveDataWithRetry with the form name, the paths
 * and the image and audio lists captured at construction. The log line reads the activity's
 * current tab and the static formData when run() executes, not when the object is built.
 */
package app.eform;

import com.example.jaitsign.MainActivity;

import logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 * 저장 정보를 로그로 남긴 뒤 saveData 를 실행하는 Runnable
 * </pre>
 */
public final class SaveDataRunnable implements java.lang.Runnable {
  public final MainActivity     activity;
  public final String           formName;
  public final ArrayList imageList;
  public final ArrayList audioList;
  public final String           dataFilePath;
  public final String           chartPath;

  public SaveDataRunnable(MainActivity activity, String formName, ArrayList imageList, ArrayList audioList, String dataFilePath, String chartPath) {
    this.activity     = activity;
    this.formName     = formName;
    this.imageList    = imageList;
    this.audioList    = audioList;
    this.dataFilePath = dataFilePath;
    this.chartPath    = chartPath;
  }

  @Override
  public final void run() {
    AppLogger logger = AppLogger.getInstance();
    // A null image or audio list is logged as count 0.
    StringBuilder message = new StringBuilder("saveData() - form_name: ").append(this.formName).append(" / currentTap=")
        .append(this.activity.currentTab).append(" / imgCount=").append(this.imageList == null ? 0 : this.imageList.size())
        .append(" / audioCount=").append(this.audioList != null ? this.audioList.size() : 0)
        .append(" / datafilepath=").append(this.dataFilePath).append(" / chartPath=");
    // The text after "chartPath=" is the "경로" entry of the static formData, or empty when formData
    // is null; the chartPath field itself only goes to saveDataWithRetry.
    HashMap chartInfo = MainActivity.formData;
    logger.log(1, message.append(chartInfo != null ? (String) chartInfo.get("경로") : "").toString());
    // 0 is passed as the first argument ahead of the captured values.
    this.activity.saveDataWithRetry(0, this.formName, this.chartPath, this.dataFilePath, this.imageList, this.audioList);
  }
}

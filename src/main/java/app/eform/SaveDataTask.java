/*
 * Runs the two worker-thread steps of a save, chosen by which constructor built it. Mode 0 parses
 * the UTC server time, writes save_date into MainActivity.formData according to user type and
 * option, derives the file-name date, and posts SaveAfterDateTask to the UI thread. Mode 1 makes
 * sure the output directories exist, builds the image and audio payloads, combines them, and posts
 * SaveRunnable, or SaveErrorRunnable on failure. Both modes read static state on MainActivity and
 * fields of the owning activity.
 */
package app.eform;

import com.example.jaitsign.MainActivity;

import com.google.gson.JsonObject;
import logging.AppLogger;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** 서버 시간으로 저장 날짜를 정하거나(mode 0), 저장 페이로드를 만들어(mode 1) UI 스레드로 넘기는 작업. */
public final class SaveDataTask implements Runnable {
    /**
     * Either 0 or 1, fixed by the constructor; it selects the branch taken in run().
     */
    public final int mode;
    public final DatetimeCallback owner;
    public final String dateText;
    public final String label;
    public final String path;
    public final String tag;
    public final java.util.ArrayList primaryList;
    public final java.util.ArrayList secondaryList;

    /**
     * Mode 0 constructor; DatetimeCallback passes the raw server response as dateText.
     */
    public SaveDataTask(DatetimeCallback owner, String dateText, String label, String path, String tag, java.util.ArrayList primaryList, java.util.ArrayList secondaryList) {
        this.mode = 0;
        this.owner = owner;
        this.dateText = dateText;
        this.label = label;
        this.path = path;
        this.tag = tag;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

    /**
     * Mode 1 constructor. Putting the lists second is what tells it apart from the mode 0
     * signature, and the tag slot carries the file-name date.
     */
    public SaveDataTask(DatetimeCallback owner, String dateText, java.util.ArrayList primaryList, java.util.ArrayList secondaryList, String label, String path, String tag) {
        this.mode = 1;
        this.owner = owner;
        this.dateText = dateText;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.label = label;
        this.path = path;
        this.tag = tag;
    }

    @Override
    public final void run() {
            switch (mode) { case 0: { String dateText = this.dateText; String label = this.label; String path = this.path; String tag = this.tag; java.util.ArrayList primaryList = this.primaryList; java.util.ArrayList secondaryList = this.secondaryList;
                    String dateTime;
                    try {

                        // 서버에서 datetime 값을 가져옴
                        SimpleDateFormat isoDf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                        // The trailing Z is matched as a literal, so the UTC zone has to be set
                        // here or the time would be read in the device's zone.
                        isoDf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // A string that does not match this exact pattern throws ParseException
                        // before formData is touched, so a failed parse writes no save_date.
                        Date date = isoDf.parse(dateText);

                        SimpleDateFormat kstDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                        // Example: 00:30:00.000 UTC formats as 09:30:00 here, because Seoul is
                        // nine hours ahead of UTC.
                        kstDf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
                        dateTime = kstDf.format(date);

                        // saveDate
                        if (!MainActivity.isSpecialUser()) {
                            // 일반 사용자
                            if (MainActivity.loginUser.getcst().equals("cst92")) {
                                // cst92는 최초임시저장 값 사용
                                // Without a 최초임시저장 entry the server time is used.
                                if (MainActivity.formData.containsKey("최초임시저장")) {
                                    // The stored value replaces the server time as-is, without
                                    // being reformatted.
                                    dateTime = MainActivity.formData.get("최초임시저장");
                                }
                                MainActivity.formData.put("save_date", dateTime);
                            } else {
                                // 다른 옵션은 서버 시간 사용
                                MainActivity.formData.put("save_date", dateTime);
                            }
                        } else {
                            // 특수 사용자
                            if (owner.activity.isOptionChecked()) {
                                // 옵션 켬: 탭에서 선택된 날짜 사용
                                String selectedDate = owner.activity.formatDateTime(date);
                                MainActivity.formData.put("save_date", selectedDate);
                                // Logs the chosen value together with currentTab.
                                AppLogger.getInstance().log(1, "[SaveDate] cst96 selected save_date=" + selectedDate + ", tab=" + owner.activity.currentTab);
                            } else {
                                // 옵션 끔: 서버 시간 사용
                                MainActivity.formData.put("save_date", dateTime);
                            }
                        }

                        // 파일명 날짜
                        SimpleDateFormat fileDf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.KOREA);
                        fileDf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
                        // From here on, dateTime holds the file-name form: the same parsed time
                        // gives 09-30-00 where save_date had 09:30:00.
                        dateTime = fileDf.format(date);

                        if (!MainActivity.isSpecialUser()) {
                            // 일반 사용자
                            if (MainActivity.loginUser.getcst().equals("cst92")) {
                                // cst92는 최초임시저장 값 사용
                                if (MainActivity.formData.containsKey("최초임시저장")) {
                                    // save_date is written again from 최초임시저장, which gives the same
                                    // value as the first block.
                                    MainActivity.formData.put("save_date", MainActivity.formData.get("최초임시저장"));
                                    // dateTime을 파일명 형식으로 재생성
                                    dateTime = MainActivity.formData.get("save_date").toString().replace(" ", "_").replace(":", "-");
                                }
                            }
                        } else {
                            // 특수 사용자
                            if (owner.activity.isOptionChecked()) {
                                // 옵션 켬: 탭에서 선택된 날짜 사용
                                String selectedDate = owner.activity.formatDateTime(date);
                                // The value from formatDateTime is reshaped the same way, with
                                // spaces turned into underscores and colons into hyphens.
                                dateTime = selectedDate.replace(" ", "_").replace(":", "-");
                            }
                            // 옵션 끔: dateTime은 서버 시간으로 이미 설정됨
                        }

                    } catch (ParseException e) {
                        AppLogger.getInstance().error("서버 시간 처리 실패", e);
                        e.printStackTrace();
                        // The empty string is the failure signal that SaveAfterDateTask checks
                        // for.
                        dateTime = "";
                    }

                    // On the UI thread this either shows an error or schedules mode 1.
                    owner.activity.runOnUiThread(new SaveAfterDateTask(owner, dateTime, label, path, tag, primaryList, secondaryList));
                    // In mode 1 the names are shifted by position: dateTime holds the caller's
                    // label, label holds path, path holds tag, and dateText holds the file-name
                    // date.
                    break; } case 1: { String dateTime = this.dateText;
                java.util.ArrayList primaryList = this.primaryList;
                java.util.ArrayList secondaryList = this.secondaryList;
                String label = this.label;
                String path = this.path;
                String dateText = this.tag;
                JsonObject contentsPayload;
                    var tempDir = owner.activity.clipTempDir;
                    var clipDir = owner.activity.clipFormDir;
                    var imgAudioDir = owner.activity.audioDir;
                    var imgDir = owner.activity.imageDirPath;
                    var audioDir = owner.activity.audioDirPath;
                    var recordDir = owner.activity.recordDir;

                // String.valueOf turns each activity field into a path string whatever its type;
                // all six directories are handled before any payload is built.
                File[] dirsToCreate = {
                    new File(String.valueOf(tempDir)),
                    new File(String.valueOf(clipDir)),
                    new File(String.valueOf(imgAudioDir)),
                    new File(String.valueOf(imgDir)),
                    new File(String.valueOf(audioDir)),
                    new File(String.valueOf(recordDir))
                };
                // mkdirs also creates any missing parent directories, and directories that already
                // exist are skipped.
                for (File dir: dirsToCreate) if (!dir.exists()) dir.mkdirs();
                    try {
                        // The document name is set from the label value before either payload is
                        // built.
                        MainActivity.setDocumentName(dateTime);
                        var imageParams = owner.activity.buildImagePayload(dateTime, primaryList, dateText);
                        var audioParams = owner.activity.buildAudioPayload(dateTime, secondaryList, dateText);
                        // buildFp combines the two payloads with path into the JsonObject that
                        // SaveRunnable receives.
                        contentsPayload = MainActivity.buildFp(imageParams, audioParams, path);
                        owner.activity.runOnUiThread(new SaveRunnable(owner.activity, dateTime, label, path, contentsPayload));
                    } catch (Exception ex) {
                        // Any failure while building the payloads ends here. The error is posted
                        // to the UI thread, and taskQueue is reset from this worker thread.
                        owner.activity.runOnUiThread(new SaveErrorRunnable(owner.activity, dateTime, label, path, ex));
                        // On success this task does not call finishCurrent; here only the failure
                        // branch does.
                        owner.activity.taskQueue.finishCurrent();
                    }
                break; } }
    }
}

/*
 * Runs one of three jobs, chosen by taskType, with owner and payload cast to the types that job
 * expects. Type 0 syncs downloads: it checks the server, creates the local folders, fetches the
 * file list, shows the progress dialog on the UI thread and downloads each entry while keeping a
 * running byte total, then always calls finishSync. Type 1 shows a toast with the payload text.
 * Any other type clears a settings screen's ping-test flag and resets its button label.
 */
package filesync;

import com.example.jaitsign.ui.activity.SettingActivity;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import logging.AppLogger;

public final class BackgroundTask implements Runnable {
    public final int taskType;
    public final Object owner;
    public final Object payload;

    public BackgroundTask(int taskType, Object owner, Object payload) {
        this.taskType = taskType;
        this.owner = owner;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Batch size from FileSyncController.totalSize, passed unchanged to the first progress
        // report and to every download call.
        long totalSize;
        switch (this.taskType) {
            case 0:
                String serverIp = (String) this.payload;
                FileSyncController fileSyncController = (FileSyncController) this.owner;
                try {
                    // When checkReady returns false nothing is downloaded and no message is shown
                    // here, but the finally block still calls finishSync.
                    if (fileSyncController.checkReady(serverIp)) {
                        // Both folders are created up front if absent; the result of mkdirs is not
                        // checked.
                        File downloadDir = new File("/storage/emulated/0/jaitsign/download");
                        if (!downloadDir.exists()) {
                            downloadDir.mkdirs();
                        }
                        File logDir = new File("/storage/emulated/0/jaitsign/logs");
                        if (!logDir.exists()) {
                            logDir.mkdirs();
                        }
                        AppLogger.getInstance().log(1, "manual download sync start: serverIp=" + serverIp
                                + ", folder=" + downloadDir.getAbsolutePath()
                                + ", logFolder=" + logDir.getAbsolutePath());
                        ArrayList<FileSyncController.FileEntry> downloadList = FileSyncController.fetchDownloadList(serverIp);
                        String message;
                        // An empty list skips the dialog and goes straight to the no-files
                        // message.
                        if (downloadList.isEmpty()) {
                            AppLogger.getInstance().log(1, "manual download sync no files to download");
                            message = "다운로드할 파일이 없습니다.";
                        } else {
                            totalSize = FileSyncController.totalSize(downloadList);
                            // Dialog creation is posted to the UI thread because it builds views;
                            // the first progress report then starts at zero of totalSize.
                            fileSyncController.activity.runOnUiThread(new ProgressDialogTask(fileSyncController, "파일 다운로드 동기화 중"));
                            fileSyncController.reportProgress("파일 다운로드 동기화 중", 0, 0L, totalSize);
                            long downloadedBytes = 0;
                            // The index counts every entry, so null or blank-named entries that
                            // are skipped still use a slot: with entries [a, null, c] the logs
                            // read (1/3) and (3/3).
                            for (int i = 0; i < downloadList.size(); i++) {
                                FileSyncController.FileEntry fileEntry = downloadList.get(i);
                                if (fileEntry != null) {
                                    String fileName = fileEntry.name;
                                    if (!FileSyncController.isBlank(fileName)) {
                                        AppLogger logger = AppLogger.getInstance();
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("manual download sync file start: ");
                                        sb.append(fileName);
                                        sb.append(" (");
                                        sb.append(i + 1);
                                        sb.append("/");
                                        sb.append(downloadList.size());
                                        sb.append(")");
                                        logger.log(1, sb.toString());
                                        // downloadFile receives the bytes finished before this
                                        // file and returns the bytes it adds, so downloadedBytes
                                        // is a running total across files.
                                        downloadedBytes += fileSyncController.downloadFile(serverIp, fileEntry, i + 1, downloadList.size(), downloadedBytes, totalSize);
                                    }
                                }
                            }
                            AppLogger.getInstance().log(1, "manual download sync completed");
                            message = "다운로드가 완료되었습니다.";
                        }
                        fileSyncController.showMessage(message);
                    }
                    // Returning here still runs the finally block.
                    return;
                } catch (Exception e) {
                    AppLogger.getInstance().error("manual download sync failed", e);
                    // The exception is logged first either way; a socket timeout gets its own
                    // message and any other exception gets the generic failure message.
                    if (e instanceof SocketTimeoutException) {
                        fileSyncController.showMessage("다운로드 응답이 지연되어 동기화를 중단했습니다.");
                    } else {
                        fileSyncController.showMessage("다운로드 동기화에 실패했습니다.");
                    }
                    return;
                } finally {
                    // Runs after success, failure and the not-ready case alike.
                    fileSyncController.finishSync();
                }
            // Case 0 cannot fall through into this case, since both the try and the catch return.
            case 1:
                String text = (String) this.payload;
                AppUtils.showToast(((FileSyncController) this.owner).activity, text);
                return;
            default:
                // Any taskType other than 0 or 1 lands here, so owner must be a SettingActivity
                // and payload the button to relabel.
                SettingActivity settingActivity = (SettingActivity) this.owner;
                MaterialButton materialButton = (MaterialButton) this.payload;
                settingActivity.pingTestRunning = false;
                materialButton.setText("핑 테스트");
                return;
        }
    }
}

package filesync;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import logging.AppLogger;

/**
 * The upload half of the manual file sync, beside BackgroundTask (the download half): sends every
 * top-level file of the folder given by the caller to the server, one at a time, with a progress
 * dialog, then tells the result in a toast.
 */
public final class UploadTask implements Runnable {
    public final FileSyncController owner;
    public final String serverIp;
    public final String folder;

    public UploadTask(FileSyncController owner, String serverIp, String folder) {
        this.owner = owner;
        this.serverIp = serverIp;
        this.folder = folder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FileSyncController fileSyncController = this.owner;
        String serverIp = this.serverIp;
        // finishSync in the finally block runs on every path: device not ready, empty folder,
        // completion, or failure.
        try {
            if (fileSyncController.checkReady(serverIp)) {
                AppLogger.getInstance().log(1, "manual upload sync start: serverIp=" + serverIp
                        + ", folder=" + new File(this.folder == null ? "" : this.folder).getAbsolutePath());
                ArrayList<FileSyncController.FileEntry> uploadList = FileSyncController.listLocalFiles(this.folder);
                String message;
                if (uploadList.isEmpty()) {
                    AppLogger.getInstance().log(1, "manual upload sync no files to upload");
                    message = "업로드할 파일이 없습니다.";
                } else {
                    long totalSize = FileSyncController.totalSize(uploadList);
                    fileSyncController.activity.runOnUiThread(new ProgressDialogTask(fileSyncController, "파일 업로드 동기화 중"));
                    fileSyncController.reportProgress("파일 업로드 동기화 중", 0, 0L, totalSize);
                    long uploadedBytes = 0;
                    for (int i = 0; i < uploadList.size(); i++) {
                        FileSyncController.FileEntry fileEntry = uploadList.get(i);
                        AppLogger.getInstance().log(1, "manual upload sync file start: " + fileEntry.name
                                + " (" + (i + 1) + "/" + uploadList.size() + ")");
                        // uploadedBytes is the starting offset of this file's progress.
                        uploadedBytes += fileSyncController.uploadFile(serverIp, fileEntry, i + 1, uploadList.size(), uploadedBytes, totalSize);
                    }
                    AppLogger.getInstance().log(1, "manual upload sync completed");
                    message = "업로드가 완료되었습니다.";
                }
                fileSyncController.showMessage(message);
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("manual upload sync failed", e);
            // A timeout gets its own message. Every other exception shares the generic failure
            // message.
            if (e instanceof SocketTimeoutException) {
                fileSyncController.showMessage("업로드 응답이 지연되어 동기화를 중단했습니다.");
            } else {
                fileSyncController.showMessage("업로드 동기화에 실패했습니다.");
            }
        } finally {
            fileSyncController.finishSync();
        }
    }
}

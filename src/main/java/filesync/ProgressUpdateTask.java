/*
 * Writes one progress snapshot into the dialog views that ProgressDialogTask stores on the
 * controller, formatting both byte counts with FileSyncController.formatSize.
 */
package filesync;

public final class ProgressUpdateTask implements Runnable {
    public final int progress;
    public final long bytesDone;
    public final long bytesTotal;
    public final String text;
    public final FileSyncController owner;

    public ProgressUpdateTask(FileSyncController owner, String text, int progress, long bytesDone, long bytesTotal) {
        this.owner = owner;
        this.text = text;
        this.progress = progress;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Does nothing until the dialog has been built, so updates that arrive first are dropped
        // instead of touching null views.
        if (this.owner.dialog != null) {
            this.owner.statusText.setText(this.text);
            this.owner.progressBar.setProgress(this.progress);
            this.owner.sizeText.setText(this.progress + "% (" + FileSyncController.formatSize(this.bytesDone) + " / " + FileSyncController.formatSize(this.bytesTotal) + ")");
        }
    }

}

/*
 * Runnable that writes one progress line for the connection test into a TextView. PingTestTask
 * posts one through runOnUiThread after each attempt. The line shows the attempt number over a
 * fixed 15, which matches PingTestTask's sample cap, then the success count and the elapsed
 * milliseconds.
 */
package app.ui2;

import android.widget.TextView;

public final class PingProgressUpdater implements Runnable {
    public final TextView progressView;
    public final int attempt;
    public final int successCount;
    public final long elapsedMs;

    public PingProgressUpdater(TextView progressView, int attempt, int successCount, long elapsedMs) {
        this.progressView = progressView;
        this.attempt = attempt;
        this.successCount = successCount;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public final void run() {
        String progressMsg = "진행: " + this.attempt + "/15  성공: " + this.successCount + "  경과: " + this.elapsedMs + "ms";
        this.progressView.setText(progressMsg);
    }
}

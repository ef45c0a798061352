/*
 * Builds, once per FileSyncController, a non-cancelable dialog holding a status line, a horizontal
 * progress bar and a size line, storing each view on the controller so later progress updates can
 * write to them. On every run it resets all three to zero and the given status text, then shows
 * the dialog unless it is already showing or the activity is finishing. It creates and shows
 * views, so it is posted to the UI thread, as BackgroundTask does.
 */
package filesync;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class ProgressDialogTask implements Runnable {
    public final FileSyncController owner;
    public final String text;

    public ProgressDialogTask(FileSyncController fileSyncController, String text) {
        this.owner = fileSyncController;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FileSyncController fileSyncController = this.owner;
        // The dialog and its views are reused while it exists; a second run only resets them.
        if (fileSyncController.dialog == null) {
            Activity activity = fileSyncController.activity;
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = AppUtils.dpToPx(16.0f);
            linearLayout.setPadding(padding, padding, padding, padding);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            fileSyncController.statusText = new TextView(activity);
            fileSyncController.statusText.setTextSize(16.0f);
            linearLayout.addView(fileSyncController.statusText);
            fileSyncController.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            // A max of 100 lets setProgress take a percentage directly.
            fileSyncController.progressBar.setMax(100);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = AppUtils.dpToPx(12.0f);
            linearLayout.addView(fileSyncController.progressBar, layoutParams);
            fileSyncController.sizeText = new TextView(activity);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = AppUtils.dpToPx(8.0f);
            linearLayout.addView(fileSyncController.sizeText, layoutParams2);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Not cancelable, so back presses and outside taps cannot close it; the default branch
            // of StoragePermissionTask dismisses it.
            builder.setCancelable(false);
            builder.setView(linearLayout);
            fileSyncController.dialog = builder.create();
        }
        this.owner.statusText.setText(this.text);
        this.owner.progressBar.setProgress(0);
        this.owner.sizeText.setText("0% (0 B / 0 B)");
        // Skipping show on a finishing activity avoids attaching a window to an activity that is
        // going away.
        if (this.owner.dialog.isShowing() || this.owner.activity.isFinishing()) {
            return;
        }
        this.owner.dialog.show();
    }
}

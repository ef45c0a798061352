package app.ui2;

import android.widget.TextView;

import com.example.jaitsign.R;
import com.example.jaitsign.ui.activity.SettingActivity;

/**
 * Runs on the UI thread. It shows the final message and colour, runs onComplete, and then
 * re-enables the test button and the host input.
 */
public final class PingResultUpdater implements Runnable {
    public final SettingActivity activity;
    public final TextView resultView;
    public final String message;
    public final int textColor;
    public final Runnable onComplete;

    public PingResultUpdater(int textColor, TextView resultView, SettingActivity activity, Runnable onComplete, String message) {
        this.activity = activity;
        this.resultView = resultView;
        this.message = message;
        this.textColor = textColor;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        TextView tvResult = this.resultView;
        tvResult.setText(this.message);
        tvResult.setTextColor(this.textColor);
        // If onComplete throws, the line below never runs and the button stays disabled.
        this.onComplete.run();
        activity.findViewById(R.id.btnTestIp).setEnabled(true);
        // The host input disabled when the test started is usable again.
        activity.findViewById(R.id.editServerIp).setEnabled(true);
    }
}

/*
 * Toggles a network ping test from the settings screen. A click while a test runs requests a stop
 * and cancels it. Otherwise the click checks the typed address, switches the UI to a running
 * state, reduces the input to a host and port, and submits a PingTestTask to the activity's
 * executor. The running flag, stop flag and future live on SettingActivity, so the next click can
 * find and cancel the submitted work.
 */
package app.ui2;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jaitsign.ui.activity.SettingActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import filesync.BackgroundTask;

import java.util.concurrent.Future;

public final class ConnectClickListener implements View.OnClickListener {
    public final com.example.jaitsign.ui.activity.SettingActivity settings;
    public final TextInputEditText hostInput;
    public final TextView statusView;
    public final MaterialButton connectButton;

    public ConnectClickListener(SettingActivity settings, TextInputEditText hostInput, MaterialButton connectButton, TextView statusView) {
        this.settings = settings;
        this.hostInput = hostInput;
        this.connectButton = connectButton;
        this.statusView = statusView;
    }

    @Override
    public final void onClick(View v) {
        // A click during a running test acts as stop: it sets the stop flag, cancels the future
        // with interruption and disables the button instead of starting another test.
        if (settings.pingTestRunning) {
            settings.stopRequested = true;
            Future<?> future = settings.pingFuture;
            if (future != null) {
                future.cancel(true);
            }
            connectButton.setEnabled(false);
            return;
        }

        String input = SettingActivity.textOf(hostInput);
        if (input.isEmpty()) {
            Toast.makeText(settings, "IP를 입력하세요", Toast.LENGTH_SHORT).show();
            return;
        }

        // State switches to running before the task is submitted, so a second click takes the stop
        // branch above.
        settings.pingTestRunning = true;
        settings.stopRequested = false;
        connectButton.setText("중지");
        hostInput.setEnabled(false);
        statusView.setText("핑 시작...");
        statusView.setTextColor(Color.DKGRAY);

        final BackgroundTask task = new BackgroundTask(
            2,
            settings,
            connectButton
        );
        String hosturl = input.trim();
        if (hosturl.startsWith("http://") || hosturl.startsWith("https://")) {
            hosturl = hosturl.substring(hosturl.indexOf("://") + 3);
        }
        int slash = hosturl.indexOf('/');
        String hostPort = slash >= 0 ? hosturl.substring(0, slash) : hosturl;
        hostPort = hostPort.replaceAll("[\\s]", "");
        // the emulator reaches the host machine through 10.0.2.2
        if (hostPort.startsWith("localhost") || hostPort.startsWith("127.0.0.1")) {
            hostPort = hostPort.replaceFirst("^(localhost|127\\.0\\.0\\.1)", "10.0.2.2");
        }

        // Port defaults to 80; example.com:8080 gives 8080, while host:99999, host:abc and host:
        // all fall back to 80. The last case falls back because split drops the empty part and the
        // index throws into the catch.
        String[] parts = hostPort.split(":");
        String finalHost = parts[0];
        int finalPort = 80;
        if (hostPort.contains(":")) {
            try {
                finalPort = Integer.parseInt(hostPort.split(":")[1]);
                if (finalPort <= 0 || finalPort >= 65536) {
                    finalPort = 80;
                }
            } catch (Exception ignored) {
            }
        }

        settings.pingFuture = settings.executor.submit(new PingTestTask(finalPort, statusView, settings, task, finalHost));
    }
}

/*
 * Measures how quickly a TCP connection to host:port can be opened, as a stability test run off
 * the UI thread. Each attempt times one socket connect and posts a PingProgressUpdater to the UI
 * thread. The loop stops at 15 attempts, on the activity's stop flag, after 5 s of wall-clock
 * time, or once the successful times vary little. It then builds a summary message and colour and
 * hands them to a PingResultUpdater. That updater runs onComplete and re-enables the test button
 * and host input.
 */
package app.ui2;

import android.graphics.Color;
import android.widget.TextView;

import com.example.jaitsign.ui.activity.SettingActivity;

import filesync.BackgroundTask;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public final class PingTestTask implements Runnable {
    public final SettingActivity activity;
    public final String host;
    public final int port;
    public final TextView resultView;
    public final Runnable onComplete;

    /**
     * onComplete is declared as BackgroundTask but stored as a Runnable, so BackgroundTask must be
     * a Runnable.
     */
    public PingTestTask(int port, TextView resultView, SettingActivity activity, BackgroundTask onComplete, String host) {
        this.activity = activity;
        this.host = host;
        this.port = port;
        this.resultView = resultView;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        SettingActivity activity = this.activity;
        String host = this.host;
        int port = this.port;
        TextView tv = this.resultView;
        Runnable onComplete = this.onComplete;
        // Adaptive stability test: up to 15 samples, early exit once the
        // coefficient of variation is small, and a 5s wall-clock limit.
        final int MAX_SAMPLES = 15;
        final int MIN_SAMPLES_FOR_EARLY_EXIT = 5;
        final long MAX_WALL_CLOCK_MS = 5000L;
        final double CV_THRESHOLD = 0.15;

        // Holds connect times in whole milliseconds, for successful attempts only, so its size is
        // the success count.
        ArrayList<Long> samples = new ArrayList<>(MAX_SAMPLES);
        boolean cancelled = false;
        long stabilityTestStartNs = System.nanoTime();

        for (int i = 0; i < MAX_SAMPLES; i++) {
            // Check cancellation flag
            if (activity.stopRequested) { cancelled = true; break; }

            long reqStartNs = System.nanoTime();
            // A failed or timed-out connect, with the timeout at 1200 ms, adds no sample but still
            // counts as an attempt.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 1200);
                samples.add((System.nanoTime() - reqStartNs) / 1_000_000L);
            } catch (Exception e) { /* connection failed */ }

            // Update UI with progress
            final int attempt = i + 1;
            final int currentSuccesses = samples.size();
            long wallClockMs = (System.nanoTime() - stabilityTestStartNs) / 1_000_000L;
            activity.runOnUiThread(new PingProgressUpdater(tv, attempt, currentSuccesses, wallClockMs));

            // Wall-clock limit
            if (wallClockMs > MAX_WALL_CLOCK_MS) break;

            // Early exit once the samples have converged
            if (samples.size() >= MIN_SAMPLES_FOR_EARLY_EXIT) {
                double mean = samples.stream().mapToLong(new LongValueMapper()).average().orElse(0.0);
                double sumSqDiff = 0.0;
                for (long s : samples) {
                    double diff = s - mean;
                    sumSqDiff += diff * diff;
                }
                // Population standard deviation, dividing by n; with samples 40, 42, 38, 41 and 39
                // the mean is 40, squared differences sum to 10, and stdDev is √2 ≈ 1.41.
                double stdDev = Math.sqrt(sumSqDiff / samples.size());
                // For the samples above, 1.41 / 40 ≈ 0.035 is below 0.15, so the loop ends after 5
                // attempts; the mean > 0 test avoids dividing by zero when every sample is 0 ms.
                if (mean > 0.0 && stdDev / mean < CV_THRESHOLD) {
                    break; // Converged - exit early
                }
            }
        }

        // Compute results
        final String msg;
        final int color;
        // With no successes the message depends only on whether the stop flag ended the loop.
        if (samples.isEmpty()) {
            msg = cancelled ? "취소됨 (응답 없음)" : "실패: 연결 불가";
            color = Color.parseColor("#D32F2F");
        } else {
            long avg = 0;
            long min = Long.MAX_VALUE;
            long max = Long.MIN_VALUE;
            for (Long val : samples) {
                avg += val;
                if (val < min) min = val;
                if (val > max) max = val;
            }
            // Integer division truncates, so samples summing to 203 over 5 give avg 40.
            avg /= samples.size();

            String rating;
            if (avg < 50) rating = "매우 빠름";
            else if (avg < 100) rating = "빠름";
            else if (avg < 200) rating = "보통";
            else if (avg < 400) rating = "느림";
            else rating = "매우 느림";

            msg = (cancelled ? "[취소]" : "[완료]") + " 성공 " + samples.size() + "회"
                    + "  avg " + avg + "ms  min " + min + "  max " + max
                    + " (" + rating + ")";

            // The colour uses the same bands as the rating, except that below 50 and 50–99 share
            // one colour.
            if (avg < 100) color = Color.parseColor("#388E3C");
            else if (avg < 200) color = Color.parseColor("#F9A825");
            else if (avg < 400) color = Color.parseColor("#F57C00");
            else color = Color.parseColor("#D32F2F");
        }

        activity.runOnUiThread(new PingResultUpdater(color, tv, activity, onComplete, msg));
    }
}

package app.background;

import android.os.Process;

/** Runs the wrapped task at background thread priority. */
public final class BackgroundRunnable implements Runnable {
    public final Runnable task;

    public BackgroundRunnable(Runnable r) {
        task = r;
    }

    @Override
    public final void run() {
        // Lowers the calling thread's priority, which stays lowered after the task returns.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        task.run();
    }
}

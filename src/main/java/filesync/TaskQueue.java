/*
 * Runs queued Runnables one at a time: runNext starts the head task only when idle, and busy stays
 * set until that task calls finishCurrent.
 */
package filesync;

import java.util.LinkedList;

public final class TaskQueue {
    public final LinkedList<Runnable> tasks = new LinkedList<>();
    public boolean busy = false;

    public final void finishCurrent() {
        busy = false;
        runNext();
    }

    public final void runNext() {
        if (busy) return;
        if (tasks.isEmpty()) {
            return;
        }
        busy = true;
        Runnable task = tasks.poll();
        if (task != null) {
            task.run();
        }
    }
}

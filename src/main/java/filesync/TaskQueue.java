package filesync;

import android.os.Handler;
import android.os.Looper;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.api.RetrofitService;

import java.util.LinkedList;

/**
 * Runs queued Runnables one at a time. Each task must call finishCurrent when done, or every later
 * task stays queued.
 */
public final class TaskQueue {
    public final LinkedList tasks = new LinkedList();
    public boolean busy = false;

    public TaskQueue() {
        new Handler(Looper.getMainLooper());
    }

    public final void finishCurrent() {
        busy = false;
        runNext();
    }

    public final void runNext() {
        // While busy is set, a new request only waits, so tasks never overlap.
        if (busy) return;
        LinkedList tasks = this.tasks;
        if (tasks.isEmpty()) {
            RetrofitService service = MainActivity.apiService;
            return;
        }
        busy = true;
        Runnable task = (Runnable) tasks.poll();
        if (task != null) {
            task.run();
        }
    }
}

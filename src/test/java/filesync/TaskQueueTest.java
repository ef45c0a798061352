/*
 * Drives TaskQueue the way a save is queued: each task is offered to the tasks queue and runNext
 * is called, while a list records which tasks have run. Only the first task runs until
 * finishCurrent is called, and each finishCurrent starts the next one. A finishCurrent on an empty
 * queue lets the next offered task run at once.
 */
package filesync;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    @Test
    public void savesRunOneAtATimeAndTheNextOnlyAfterFinishCurrent() {
        Device.prepare();
        TaskQueue queue = new TaskQueue();
        List<String> ran = new ArrayList<>();
        // as MainActivity.saveDataWithRetry queues a save: offer, then runNext
        for (String name : new String[]{"a", "b", "c"}) {
            queue.tasks.offer((Runnable) () -> ran.add(name));
            queue.runNext();
        }
        // b and c wait, since a has not been finished.
        assertEquals(List.of("a"), ran);

        queue.finishCurrent();
        assertEquals(List.of("a", "b"), ran);
        queue.finishCurrent();
        queue.finishCurrent();
        assertEquals(List.of("a", "b", "c"), ran);

        // once empty, a new save runs at once
        queue.finishCurrent();
        queue.tasks.offer((Runnable) () -> ran.add("d"));
        queue.runNext();
        assertEquals(List.of("a", "b", "c", "d"), ran);
    }
}

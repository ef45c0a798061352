/*
 * Host stand-in (not part of the app): prepares the Robolectric device the app runs on here, as a phone
 * would be: external storage at /storage/emulated/0 (the app names that path literally), the storage and
 * location permissions the app asks for granted, a connected network, and a way to run the main looper
 * until the app's background work (Retrofit callbacks, worker threads) has posted its results.
 */
package stubs.host;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.example.jaitsign.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import kr.co.welnonor.eform.DuplicateCallCheck;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

    public static final String STORAGE = "/storage/emulated/0";

    private Device() {
    }

    /** Points external storage at /storage/emulated/0, empties the app's folders there and grants permissions. */
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(STORAGE));
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (String dir : new String[]{"jaitsign", "CLIPe-Form"}) {
            deleteTree(Paths.get(STORAGE, dir));
        }
        new File(STORAGE).mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // the primary external volume, which Environment.isExternalStorageManager() (all-files access) looks at
        ShadowEnvironment.addExternalDir("emulated-0");
        // Each start is a new process on a device; Robolectric keeps the classes' statics between tests, so the
        // process-wide state that outlives an activity is set back to a new process's: the toolkit's last viewer
        // call (a second call within 3 s is refused) and the message of the last result dialog.
        ReflectionHelpers.setField(DuplicateCallCheck.getInstance(), "lastCallTime", 0L);
        MainActivity.resultMessage = "";
        return app;
    }

    /** Runs the main looper until the condition holds (background threads post to it), or fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // the looper's clock moves on with the wait, so delayed posts (Handler.postDelayed) run as on a device
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper for the given time, so that work in flight can post its results. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end, millis + 5000);
    }

    private static void deleteTree(Path root) {
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(root)) {
            walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

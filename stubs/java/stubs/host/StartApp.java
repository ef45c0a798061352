/*
 * Host stand-in (not part of the app): starts the app under Robolectric, its host here, as Android would.
 * It starts the hospital server's stand-in (unless -Dstart.address names a running one), installs the
 * viewer's stand-in, prepares the device (Device), and launches the manifest's launcher activity. It prints
 * what the screen shows and saves a picture of it; given -Dstart.id and -Dstart.password it types them
 * (with the address) into the login screen, logs in, and does the same for the main screen it reaches.
 *
 *   mvn -B test -Dtest=StartApp -Dstart.id=demo -Dstart.password=1234
 *
 * Pictures go to -Dstart.out (default target/screens). It is run by name only: surefire's default
 * patterns do not pick it up with the tests.
 */
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jaitsign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.server.HospitalServer;
import stubs.viewer.ViewerStandIn;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = Device.prepare();
        HospitalServer server = null;
        String address = System.getProperty("start.address", "");
        if (address.isEmpty()) {
            server = new HospitalServer();
            server.start(0);
            address = server.address();
        }
        ViewerStandIn.install(app);
        File out = new File(System.getProperty("start.out", "target/screens"));
        try {
            Activity login = launch(app);
            show(login, new File(out, "1-login.png"));
            String id = System.getProperty("start.id", "");
            if (id.isEmpty()) {
                return;
            }
            Activity main = logIn(app, login, address, id, System.getProperty("start.password", ""));
            Device.settle(3000);
            show(main, new File(out, "2-main.png"));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Launches the launcher activity named by the manifest, as the home screen would. */
    public static Activity launch(Application app) throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Types the address, id and password into the login screen, logs in and starts the screen it opens. */
    public static Activity logIn(Application app, Activity login, String address, String id, String password)
            throws ClassNotFoundException {
        ((EditText) login.findViewById(R.id.editServer)).setText(address);
        ((EditText) login.findViewById(R.id.editId)).setText(id);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /** Prints the texts the screen shows and saves a picture of it. */
    static void show(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        List<String> lines = new ArrayList<>();
        describe(root, lines);
        lines.forEach(System.out::println);
        int width = 800 * (int) activity.getResources().getDisplayMetrics().density;
        int height = 1280 * (int) activity.getResources().getDisplayMetrics().density;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void describe(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view instanceof EditText ? "input" : view instanceof Button ? "button" : "text";
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                lines.add("  [" + kind + "] " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), lines);
            }
        }
    }
}

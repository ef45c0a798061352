/*
 * The running app the job tests start from, as StartApp does: the device prepared, the hospital server
 * stand-in on a free port and the viewer stand-in installed; the server stops after each test. Also the
 * small steps several tests take on it: logging in, finding a tab's page, opening a form, reading dialogs.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;

import app.tempsave.AutoSetFragment;
import app.tempsave.TempSaveFragment;
import logging.AppLogger;
import stubs.server.HospitalServer;
import stubs.viewer.ViewerActivity;
import stubs.viewer.ViewerStandIn;

public abstract class RunningApp {
    protected Application app;
    protected HospitalServer server;
    protected ViewerStandIn viewer;

    /** Runs before the device is prepared and the server built (e.g. to set the time zone). */
    protected void beforeStart() {
    }

    @Before
    public final void startApp() throws Exception {
        beforeStart();
        app = Device.prepare();
        server = new HospitalServer();
        server.start(0);
        viewer = ViewerStandIn.install(app);
    }

    @After
    public final void stopServer() {
        server.stop();
    }

    /** Logs the id in (password 1234) from the launcher's login screen and starts the screen it opens. */
    protected MainActivity logIn(String id) throws Exception {
        return logIn(id, null, 0);
    }

    /** As logIn(id), then runs the app until the main screen is ready (null: no wait). */
    protected final MainActivity logIn(String id, Predicate<MainActivity> ready, long timeout) throws Exception {
        MainActivity main = (MainActivity) StartApp.logIn(app, StartApp.launch(app), server.address(), id, "1234");
        if (ready != null) Device.waitFor(() -> ready.test(main), timeout);
        return main;
    }

    /** Types the address, id and password into the login screen and taps 로그인. */
    protected static void submitLogin(Activity login, String address, String id, String password) {
        ((EditText) login.findViewById(R.id.editServer)).setText(address);
        ((EditText) login.findViewById(R.id.editId)).setText(id);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The patient-list page of the section (a top tab), or null. */
    protected static TempSaveFragment page(MainActivity main, int section) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TempSaveFragment && ((TempSaveFragment) f).sectionNumber == section) return (TempSaveFragment) f;
        }
        return null;
    }

    /** The bottom tab's page of the section (0 favourites, 1 autosets), or null. */
    protected static AutoSetFragment autosetPage(MainActivity main, int section) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AutoSetFragment && ((AutoSetFragment) f).sectionNumber == section) return (AutoSetFragment) f;
        }
        return null;
    }

    /** Picks the tab (then runs the app settle ms, if any), presses search and taps the first row listed. */
    protected static TempSaveFragment pickRow(MainActivity main, int section, long settle) {
        main.binding.tabLayout.getTabAt(section).select();
        if (settle > 0) Device.settle(settle);
        TempSaveFragment f = page(main, section);
        f.binding.buttonSearch.performClick();
        RecyclerView table = f.getView().findViewById(R.id.recycler_view_top);
        Device.waitFor(() -> f.binding.buttonSearch.isEnabled() && table.getChildCount() > 0, 20000);
        table.getChildAt(0).performClick();
        Device.settle(100);
        return f;
    }

    /** Opens 수술동의서 (F200) for the first outpatient (pickRow of section 0) in the viewer stand-in. */
    protected ViewerActivity openForm(MainActivity main, long settle) {
        pickRow(main, 0, settle);
        for (CodeName c : main.listAdapter.allItems) if ("F200".equals(c.getCode())) main.listAdapter.selected = c;
        main.binding.buttonBottom.performClick();
        Device.waitFor(() -> viewer.viewer() != null, 20000);
        return viewer.viewer();
    }

    /** Takes the activities started so far off the list, so the next one is the one a test looks for. */
    protected void clearStartedActivities() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** The dialog's message ("" if none). */
    protected static String dialogMessage(Dialog d) {
        return text(d, android.R.id.message);
    }

    /** The dialog's title ("" if none). */
    protected static String dialogTitle(Dialog d) {
        return text(d, androidx.appcompat.R.id.alertTitle);
    }

    private static String text(Dialog d, int id) {
        TextView view = d == null ? null : d.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The file's text (UTF-8), "" if it cannot be read. */
    protected static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Writes the text (UTF-8) to the file, making its folder. */
    protected static File write(String path, String text) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** What the app's log files hold. */
    protected static String log() {
        StringBuilder all = new StringBuilder();
        for (File f : new File(AppLogger.LOG_DIR).listFiles()) all.append(read(f));
        return all.toString();
    }
}

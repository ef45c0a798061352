/*
 * Robolectric tests that drive the real main screen: they log in, pick a form or an autoset and a
 * patient, then tap the bottom button. They read the JSON the opened viewer received through
 * getFos and check its mode, its form codes and files, and the patient data. Saves are checked
 * against rows in the server's table "5", and drafts against the .ept file and its .meta.json
 * partner. The helpers at the end find TextViews by their shown text, climb to the list row, wait
 * through Device.waitFor and tap dialog buttons after checking their labels.
 */
package app.eform;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import app.tempsave.TempSaveFragment;
import filesync.PrefsFileStore;
import stubs.host.Device;
import stubs.host.RunningApp;
import stubs.viewer.ViewerActivity;
import stubs.viewer.ViewerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J8, J9, J14, J17: opening a form in the viewer (stand-in) from the main screen, and the open path's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class OpenFormTest extends RunningApp {
    /**
     * Timeout in milliseconds passed to every Device.waitFor in this class.
     */
    private static final long WAIT = 60000;

    @Test
    public void j8_opensTheSelectedFormForTheSelectedPatient() throws Exception {
        // The one-argument logIn is the override below. It also waits until the catalogue shows
        // its categories and no template retry is pending.
        MainActivity main = logIn("doctor");
        pickForm(main, "수술/마취", "수술동의서");
        pickPatient(main, "홍길동");
        main.binding.buttonBottom.performClick();

        // null accepts any viewer, because none was open before this step.
        JSONObject fos = fos(awaitViewer(null));
        assertEquals("new", fos.getString("mode"));
        JSONObject form = fos.getJSONArray("forms").getJSONObject(0);
        assertEquals("F200", form.getString("code"));
        // The template is expected in docSaveDir under the name code_version.ept, here version 1
        // of F200.
        assertEquals(new File(main.docSaveDir, "F200_1.ept").getPath(), form.getString("file"));
        JSONObject data = fos.getJSONObject("data");
        assertEquals("00021611", data.getString("ptno"));
        assertEquals("홍길동", data.getString("ptname"));
        assertEquals("doctor", data.getString("writer_id"));
        // Only the prefix is checked, because the rest of the name varies from run to run.
        assertTrue(data.getString("filename").startsWith("JAIT_RESUME_"));
    }

    @Test
    public void j9_resumesAnAutosetFromTheFormAfterTheSavedOne() throws Exception {
        // Defines an autoset with two form codes, matching the two forms the viewer is expected to
        // receive.
        PrefsFileStore.saveAutosets("수술세트,F200,F201,-");
        MainActivity main = logIn("doctor");
        pickAutoset(main, "수술세트");
        pickPatient(main, "홍길동");
        main.binding.buttonBottom.performClick();
        ViewerActivity first = awaitViewer(null);
        assertEquals(2, first.getFormCount());

        // The viewer keeps a draft; the first form is saved (the app moves the resume point on), then the viewer is closed.
        File draft = first.autoTempSave();
        // The draft's metadata sits beside it, with .ept replaced by .meta.json.
        File meta = new File(draft.getPath().replace(".ept", ".meta.json"));
        first.save();
        // Each saved form adds one row to table "5", so one row means the first form has been
        // saved.
        Device.waitFor(() -> server.rows("5").size() == 1, WAIT);
        // A count of 1 in the metadata marks the first form as done, so resuming starts at the
        // second form.
        Device.waitFor(() -> meta.exists() && read(meta).contains("\"count\":1"), WAIT);
        first.exit();
        ViewerStandIn.awaitExit();
        // Pauses 2100 ms before reopening, as every reopen in this class does.
        Device.settle(2100);

        main.binding.buttonBottom.performClick();
        // The positive button, labelled for continuing, resumes the draft instead of starting
        // over.
        answer(DialogInterface.BUTTON_POSITIVE, "이어 작성");
        // Passing the closed viewer makes the wait hold out for a new viewer instance.
        ViewerActivity resumed = awaitViewer(first);
        JSONObject fos = fos(resumed);
        assertEquals("temp", fos.getString("mode"));
        JSONArray forms = fos.getJSONArray("forms");
        // Only the remaining form, F201, is opened, from the draft file and in temp mode.
        assertEquals(1, forms.length());
        assertEquals("F201", forms.getJSONObject(0).getString("code"));
        assertEquals(draft.getPath(), forms.getJSONObject(0).getString("file"));

        // Saving the last form ends the autoset: closing the viewer clears the draft and its metadata.
        resumed.save();
        // Two rows mean both forms of the autoset have been saved.
        Device.waitFor(() -> server.rows("5").size() == 2, WAIT);
        Device.settle(500);
        resumed.exit();
        ViewerStandIn.awaitExit();
        // Saving the last form and then closing the viewer deletes both the draft and its
        // metadata.
        assertFalse(draft.exists());
        assertFalse(meta.exists());
    }

    @Test
    public void j14_decryptsTheResidentNumberBeforeOpening() throws Exception {
        MainActivity main = logIn("user96");
        pickForm(main, "수술/마취", "수술동의서");
        pickPatient(main, "홍길동");
        main.binding.buttonBottom.performClick();

        JSONObject data = fos(awaitViewer(null)).getJSONObject("data");
        // Equal values under both keys show that decryption finished before the viewer opened.
        assertEquals(data.getString("JUMIN_NO"), data.getString("JUMIN_NO_ALL"));
    }

    @Test
    public void j17_savesWithThePickedDateKeptAcrossRecreation() throws Exception {
        MainActivity main = logIn("user96");
        assertEquals(View.VISIBLE, main.binding.chkSaveDate.getVisibility());
        main.binding.chkSaveDate.performClick();
        assertEquals(View.VISIBLE, main.binding.pickSaveDate.getVisibility());

        main.binding.pickSaveDate.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 2 appears as 03 in the field checked
        // below.
        date.updateDate(2026, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle(100);
        main.binding.pickSaveDate2.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 9 and minute 7 are shown zero-padded, with seconds fixed at 00, as 09:07:00.
        time.updateTime(9, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle(100);
        assertEquals("2026-03-05", main.binding.pickSaveDate.getText().toString());
        assertEquals("09:07:00", main.binding.pickSaveDate2.getText().toString());

        pickForm(main, "수술/마취", "수술동의서");
        pickPatient(main, "홍길동");
        main.binding.buttonBottom.performClick();
        ViewerActivity form = awaitViewer(null);
        form.save();
        // Also waits for the task queue to go idle, so the row's final values are in place before
        // they are read.
        Device.waitFor(() -> server.rows("5").size() == 1 && !main.taskQueue.busy, WAIT);
        // The row's time is the picked date and time joined by a space, not the time of saving.
        assertEquals("2026-03-05 09:07:00", server.rows("5").get(0).get("작성일시"));
        form.exit();
        ViewerStandIn.awaitExit();

        // Recreates the activity through the Robolectric controller kept in the shadow. The
        // checkbox and both fields must survive the recreation.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        controller.recreate();
        MainActivity again = (MainActivity) controller.get();
        assertTrue(again.binding.chkSaveDate.isChecked());
        assertEquals("2026-03-05", again.binding.pickSaveDate.getText().toString());
        assertEquals("09:07:00", again.binding.pickSaveDate2.getText().toString());
    }

    /** J8's errors: no patient, no form, a missing template in an autoset, a viewer too old. */
    @Test
    public void openErrorsAreTold() throws Exception {
        PrefsFileStore.saveAutosets("수술세트,F200,F201,-");
        MainActivity main = logIn("doctor");
        main.binding.buttonBottom.performClick();
        // The expected toast includes a trailing space, so the exact comparison depends on it.
        assertEquals("환자를 선택하세요. ", ShadowToast.getTextOfLatestToast());

        pickPatient(main, "홍길동");
        main.binding.buttonBottom.performClick();
        assertEquals("서식을 선택하세요.", ShadowToast.getTextOfLatestToast());

        // Deleting the second template makes the autoset open fail with an alert that names that
        // form, and leaves the progress bar hidden.
        assertTrue(new File(main.docSaveDir, "F201_1.ept").delete());
        pickAutoset(main, "수술세트");
        main.binding.buttonBottom.performClick();
        assertTrue(alertText().contains("마취동의서"));
        assertEquals(View.GONE, main.binding.progressBar.getVisibility());

        // Reinstalls the viewer with the argument 500. This test expects the open to be refused
        // with ERROR_002 and no viewer started.
        ViewerStandIn.install(app, 500);
        pickForm(main, "수술/마취", "수술동의서");
        main.binding.buttonBottom.performClick();
        Device.waitFor(() -> alertText().contains("ERROR_002"), WAIT);
        assertNull(ViewerStandIn.get().viewer());
    }

    /** No form chosen: told on an allowed site's shortcut, and when the tab changes while the number is decrypted. */
    @Test
    public void openWithoutAFormIsToldOnEveryPath() throws Exception {
        MainActivity allowed = logIn("user33");
        allowed.binding.buttonBottom.performClick();
        assertEquals("서식을 선택하세요.", ShadowToast.getTextOfLatestToast());

        MainActivity decrypting = logIn("user96");
        pickPatient(decrypting, "홍길동");
        ShadowToast.reset();
        decrypting.binding.buttonBottom.performClick();
        // Switches the tab while decryption is still running. The earlier reset keeps a previous
        // toast from satisfying the wait.
        decrypting.binding.tabLayout.getTabAt(4).select();
        Device.waitFor(() -> "서식을 선택하세요.".equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    /** The demo id's autoset opens its forms from the demo folder. */
    @Test
    public void demoAutosetOpensFromTheDemoFolder() throws Exception {
        PrefsFileStore.saveAutosets("데모세트,0,1,-");
        // The demo login counts as ready only once the list holds at least two items, one for each
        // code in the autoset.
        MainActivity main = logIn("demo", m -> m.listAdapter.allItems.size() >= 2, WAIT);
        pickAutoset(main, "데모세트");
        pickPatient(main, "홍길동");
        main.binding.buttonBottom.performClick();
        assertEquals(2, awaitViewer(null).getFormCount());
    }

    /** The resume dialog of a single form: 새로 작성 drops the draft and opens the template; a draft without metadata in an autoset is dropped too. */
    @Test
    public void draftsAreResumedOnlyWithTheirPair() throws Exception {
        PrefsFileStore.saveAutosets("수술세트,F200,F201,-");
        MainActivity main = logIn("doctor");
        pickForm(main, "수술/마취", "수술동의서");
        pickPatient(main, "홍길동");
        main.binding.buttonBottom.performClick();
        ViewerActivity first = awaitViewer(null);
        File draft = first.autoTempSave();
        first.exit();
        ViewerStandIn.awaitExit();
        Device.settle(2100);

        main.binding.buttonBottom.performClick();
        // The negative button drops the draft, and the template opens in new mode.
        answer(DialogInterface.BUTTON_NEGATIVE, "새로 작성");
        ViewerActivity fresh = awaitViewer(first);
        assertFalse(draft.exists());
        assertEquals("new", fos(fresh).getString("mode"));
        fresh.exit();
        ViewerStandIn.awaitExit();
        Device.settle(2100);

        // An autoset draft whose metadata is gone opens fresh, without asking, and the draft is deleted.
        pickAutoset(main, "수술세트");
        main.binding.buttonBottom.performClick();
        ViewerActivity set = awaitViewer(fresh);
        File setDraft = set.autoTempSave();
        File setMeta = new File(setDraft.getPath().replace(".ept", ".meta.json"));
        // Deleting the metadata leaves a draft without its partner. The next open must then start
        // fresh without asking and delete the draft.
        assertTrue(setMeta.delete());
        set.exit();
        ViewerStandIn.awaitExit();
        Device.settle(2100);
        main.binding.buttonBottom.performClick();
        ViewerActivity again = awaitViewer(set);
        assertEquals("new", fos(again).getString("mode"));
        assertEquals(2, again.getFormCount());
        assertFalse(setDraft.exists());
    }

    // ---------------------------------------------------------------- what the user does

    @Override
    protected MainActivity logIn(String id) throws Exception {
        // the catalogue is shown, and the last init answer sent no templates (so no retry is pending)
        return logIn(id, main -> text(main.binding.recyclerViewBl, "수술/마취") != null
                && main.initSet.getBottomlist().stream().allMatch(c -> c.formdata == null || c.formdata.isEmpty()), WAIT);
    }

    /** Opens the form's category in the catalogue and taps the form. */
    private static void pickForm(MainActivity main, String category, String form) {
        ((View) text(main.binding.recyclerViewBl, category).getParent()).performClick();
        // Each poll advances the main looper by 700 ms, so work posted by the category click runs
        // before the form text is searched.
        Device.waitFor(() -> {
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
            return text(main.binding.recyclerViewBl, form) != null;
        }, WAIT);
        // row climbs from the matched text to the list item, so the click lands on the item view.
        row(text(main.binding.recyclerViewBl, form)).performClick();
    }

    /** Shows the autoset tab and taps the autoset. */
    private static void pickAutoset(MainActivity main, String name) {
        // Tab 1 is the one whose page, from autosetPage(main, 1), holds the autoset list.
        main.binding.bottomTabLayout.getTabAt(1).select();
        RecyclerView list = autosetPage(main, 1).binding.recyclerViewBr;
        Device.waitFor(() -> text(list, name) != null, WAIT);
        row(text(list, name)).performClick();
    }

    /** Searches the current tab's patient list and taps the row showing the name. */
    private static void pickPatient(MainActivity main, String name) {
        // The patient list belongs to the page of the current tab and is filled by tapping search.
        TempSaveFragment page = page(main, main.currentTab.getPosition());
        RecyclerView list = page.binding.recyclerView;
        page.binding.buttonSearch.performClick();
        Device.waitFor(() -> text(list, name) != null, WAIT);
        row(text(list, name)).performClick();
    }

    /** Taps a button of the dialog on top, checking its label. */
    private static void answer(int which, String label) {
        // Waits for a visible AlertDialog. The label check fails the test instead of tapping the
        // wrong button.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        TextView button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
    }

    /** The message of the alert on top ("" if none). */
    private static String alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or it has been dismissed, so contains
        // checks on it are simply false.
        return d == null || !d.isShowing() ? "" : dialogMessage(d);
    }

    private ViewerActivity awaitViewer(ViewerActivity before) {
        // The viewer passed as before is excluded, so a viewer that has not yet closed cannot
        // match.
        Device.waitFor(() -> viewer.viewer() != null && viewer.viewer() != before, WAIT);
        return viewer.viewer();
    }

    private static JSONObject fos(ViewerActivity v) throws Exception {
        return new JSONObject(v.getFos());
    }

    private static View row(View inside) {
        View row = inside;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static View text(View root, String shown) {
        // Matches only TextViews that are shown and whose text equals the given string exactly.
        return find(root, v -> v instanceof TextView && v.isShown() && shown.contentEquals(((TextView) v).getText()));
    }

    private static View find(View root, Predicate<View> test) {
        // Searches depth first, parent before children and children in index order. The first hit
        // wins, and null means no match anywhere.
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), test);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}

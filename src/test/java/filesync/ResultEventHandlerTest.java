/*
 * J10, J11, J12, J16: what the viewer hands back after a form was opened for a patient (button_bottom)
 * reaches the app through ResultEventHandler / PenDrawingEventHandler / ExitEventHandler: the save
 * uploaded and recorded, the temp save written, listed, deleted and reopened, the temp share uploaded,
 * listed, opened and deleted, the pen drawing uploaded and the viewer's close handled.
 */
package filesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.example.jaitsign.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.tempsave.TempSaveFragment;
import stubs.host.Device;
import stubs.host.RunningApp;
import stubs.viewer.ViewerActivity;
import stubs.viewer.ViewerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class ResultEventHandlerTest extends RunningApp {
    /**
     * Waits until the section 5 page has its department names, main's listAdapter is set and
     * F200_1.ept is in docSaveDir, so openForm can find form F200 and open it.
     */
    @Override
    protected MainActivity logIn(String id) throws Exception {
        return logIn(id, main -> page(main, 5) != null && page(main, 5).deptNames != null && main.listAdapter != null
                && new File(main.docSaveDir, "F200_1.ept").exists(), 20000);
    }

    /**
     * Only an androidx AlertDialog is read. Any other latest dialog, or none, gives "", so the
     * polls below can call this before any dialog has shown.
     */
    private static String lastDialogMessage() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof androidx.appcompat.app.AlertDialog ? dialogMessage(d) : "";
    }

    /**
     * File.list gives null for a folder not yet made; an empty array is returned instead, so the
     * length checks read 0.
     */
    private static String[] files(String dir) {
        String[] names = new File(dir).list();
        return names == null ? new String[0] : names;
    }

    /** Taps the dialog's button (the user's answer to a confirm). */
    private static void answer(int which) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Settling lets the work the button posts finish before the test goes on.
        Device.settle(200);
    }

    private static int rowsShown(TempSaveFragment f) {
        // Settling first lets a search or delete reach the adapter before the rows are counted.
        Device.settle(200);
        return f.binding.recyclerView.getAdapter().getItemCount();
    }

    @Test
    public void j10_saveUploadsWithServerTimeAndRecordsLocally() throws Exception {
        MainActivity main = logIn("doctor");
        ViewerActivity form = openForm(main, 300);
        form.save();
        // Both conditions are awaited because the assertions below read the dialog and the record
        // folder.
        Device.waitFor(() -> "작성완료".equals(lastDialogMessage()) && files(main.recordDir).length > 0, 20000);
        assertEquals(1, server.rows("5").size());
        assertEquals("작성완료", lastDialogMessage());
        assertEquals("OK", form.getReplies().get(0)[0]);
        assertEquals("수술동의서", server.rows("5").get(0).get("서식명"));
        assertTrue(files(main.recordDir)[0].endsWith("_00021611_홍길동_F200_1"));
        // The progress overlay is hidden again once the save is done.
        assertEquals(View.GONE, main.binding.progressBar.getVisibility());
    }

    @Test
    public void j11_tempSaveIsWrittenListedReopenedAndDeleted() throws Exception {
        MainActivity main = logIn("doctor");
        ViewerActivity form = openForm(main, 300);
        // tempSave2 writes the temp save locally into docTempSaveDir. Unlike tempSave in the next
        // test, it is not checked against the server.
        form.tempSave2();
        Device.waitFor(() -> !form.getReplies().isEmpty(), 20000);
        assertEquals("OK", form.getReplies().get(0)[0]);
        assertEquals("임시저장 완료", lastDialogMessage());
        assertEquals(1, files(main.docTempSaveDir).length);
        assertTrue(files(main.docTempSaveDir)[0].endsWith("_수술동의서_외래_OS_F200_1_미완료"));
        // Dismisses the completion dialog before the viewer is closed.
        answer(DialogInterface.BUTTON_POSITIVE);
        form.exit();
        ViewerStandIn.awaitExit();

        // listed and filtered on the temp-save tab
        TempSaveFragment f = pickRow(main, 3, 300);
        assertEquals(1, rowsShown(f));
        // A name that matches no row empties the list; searching for the matching name brings the
        // row back.
        f.binding.editTextName.setText("김없음");
        f.binding.buttonSearch.performClick();
        assertEquals(0, rowsShown(f));
        f.binding.editTextName.setText("홍길동");
        f.binding.buttonSearch.performClick();
        assertEquals(1, rowsShown(f));

        // reopened in the viewer from its stored document
        f.binding.recyclerView.getChildAt(0).performClick();
        Device.settle(2100); // the toolkit refuses a second open within 2 s (ERROR_004)
        main.binding.buttonBottom.performClick();
        Device.waitFor(() -> viewer.viewer() != null, 20000);
        // The reopened viewer gets a payload in temp mode for the same form, F200.
        assertTrue(viewer.viewer().getFos().startsWith("{\"mode\":\"temp\""));
        assertEquals("F200", viewer.viewer().formId);
        viewer.viewer().exit();
        ViewerStandIn.awaitExit();

        // deleted after the confirm (the row stays selected)
        f.binding.bottomButtonDelete.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, files(main.docTempSaveDir).length);
        assertEquals(0, rowsShown(f));
    }

    @Test
    public void j12_tempShareIsUploadedListedOpenedAndDeleted() throws Exception {
        MainActivity main = logIn("doctor");
        ViewerActivity form = openForm(main, 300);
        form.tempSave();
        Device.waitFor(() -> !form.getReplies().isEmpty() && "작성완료".equals(lastDialogMessage()), 20000);
        assertEquals(1, server.rows("6").size());
        assertEquals("OK", form.getReplies().get(0)[0]);
        assertEquals(1, files(main.docTempShareDir).length);
        answer(DialogInterface.BUTTON_POSITIVE);
        form.exit();
        ViewerStandIn.awaitExit();

        // listed on the temp-share tab and opened through Doctemshare_Update
        TempSaveFragment f = pickRow(main, 5, 300);
        assertEquals(1, rowsShown(f));
        Device.settle(2100); // the toolkit refuses a second open within 2 s (ERROR_004)
        main.binding.buttonBottom.performClick();
        Device.waitFor(() -> viewer.viewer() != null, 30000);
        assertEquals("F200", viewer.viewer().formId);
        viewer.viewer().exit();
        ViewerStandIn.awaitExit();

        // deleted on the server (Doc_temshare_save_delete) after the confirm; the overlay stays until it answers
        f.binding.bottomButtonDelete.performClick();
        // The confirm is answered by hand, and the main looper runs one task at a time only until
        // the dialog closes. This lets the test see the overlay still showing before the server's
        // delete answer arrives.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (confirm.isShowing()) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, main.binding.progressBar.getVisibility());
        // Then the server row and the listed row both go, and the overlay is hidden.
        Device.waitFor(() -> server.rows("6").isEmpty(), 20000);
        Device.waitFor(() -> rowsShown(f) == 0, 20000);
        assertEquals(View.GONE, main.binding.progressBar.getVisibility());
    }

    @Test
    public void saveAfterTempShareInOneSessionIsRecordedNotShared() throws Exception {
        MainActivity main = logIn("doctor");
        ViewerActivity form = openForm(main, 300);
        form.tempSave();
        Device.waitFor(() -> "작성완료".equals(lastDialogMessage()), 20000);
        answer(DialogInterface.BUTTON_POSITIVE);
        // the share left 저장형태 임시공유 behind; SAVE goes to DocSend2 and writes the record
        form.save();
        // Two replies, one for the share and one for the save. A single record file shows that the
        // save was recorded locally.
        Device.waitFor(() -> form.getReplies().size() == 2 && files(main.recordDir).length == 1, 20000);
        // After the save, 저장형태 in the shared form data reads 작성저장 in place of the value the share
        // left.
        assertEquals("작성저장", MainActivity.formData.get("저장형태"));
        assertEquals(1, server.rows("5").size());
    }

    @Test
    public void j16_penDrawingIsUploadedAndClosingTheViewerEndsTheSession() throws Exception {
        MainActivity main = logIn("doctor");
        ViewerActivity form = openForm(main, 300);
        form.penDrawing("pen-data");
        Device.waitFor(() -> !form.getReplies().isEmpty(), 20000);
        assertEquals("OK", form.getReplies().get(0)[0]);
        assertEquals("pen-data", server.penDrawings().get(0).get("penDrawing").getAsString());
        assertEquals("doctor", server.penDrawings().get(0).get("id").getAsString());
        // After the pen upload the overlay is still shown; it is hidden only once the viewer
        // closes.
        assertEquals(View.VISIBLE, main.binding.progressBar.getVisibility());
        String session = form.getSessionKey();
        form.exit();
        ViewerStandIn.awaitExit();
        assertTrue(!viewer.provider().hasSession(session));
        assertEquals(View.GONE, main.binding.progressBar.getVisibility());
    }
}

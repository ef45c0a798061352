package kr.co.welnonor.eform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import filesync.EFormConfigurator;
import form.FormController;
import kr.co.welnonor.eform.event.ExitEventArgs;
import kr.co.welnonor.eform.event.ResultEventArgs;
import kr.co.welnonor.eform.information.StaticVariables;
import kr.co.welnonor.eform.type.enumtype.ResultCode;
import stubs.host.Device;
import stubs.viewer.ViewerActivity;
import stubs.viewer.ViewerStandIn;

@RunWith(RobolectricTestRunner.class)
public class EFormToolkitTest {

    /**
     * Builds a new-mode payload for form F01 with filename and ptname fields. The filename key is
     * the save-file-name parameter asserted after the start.
     */
    private static String payload() {
        Map<String, String> data = new HashMap<>();
        data.put("filename", "P001_F01");
        data.put("ptname", "홍길동");
        return new FormController(null).buildPayload("new", data, new String[]{"F01"}, new String[]{"수술동의서"}, null);
    }

    @Test
    public void openedFormReachesViewerAndSaveComesBackToResultHandler() {
        Application app = Device.prepare();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get(); // the app starts the viewer from MainActivity
        ViewerStandIn standIn = ViewerStandIn.install(app);
        EFormToolkit toolkit = new EFormToolkit(activity);
        // The run options asserted after the start rely on this configuration step.
        new EFormConfigurator(toolkit, activity, "setUiStyle.json");
        toolkit.setMilisecondToPreventDuplicateCalls(0);
        List<ResultEventArgs> results = new ArrayList<>();
        toolkit.setResultEventHandler((sender, e) -> results.add(e));

        String fos = payload();
        assertEquals("SUCCESS", toolkit.startEFormViewer(fos));
        ViewerStandIn.idle();
        ViewerActivity viewer = standIn.viewer();
        assertNotNull(viewer);
        assertEquals(fos, viewer.getFos());
        assertEquals("filename", viewer.getRunOption().getParameterAsFileNameOnSave());
        assertTrue(viewer.getRunOption().isReturnImageOnSave());

        viewer.save();
        ViewerStandIn.idle();
        assertEquals(1, results.size());
        ResultEventArgs result = results.get(0);
        assertEquals(ResultCode.SAVE, result.getResultCode());
        assertEquals(viewer.buildDataXml(), result.getDataXml());
        // The form id and name passed to buildPayload reappear in the returned data XML, with
        // version 1.
        assertTrue(result.getDataXml().contains("<form-info id=\"F01\" name=\"수술동의서\" version=\"1\">"));
        // With the image returned on save, one image path comes back and names an existing file,
        // as does the temp file path.
        assertEquals(1, result.getImagePath().size());
        assertTrue(new File(result.getImagePath().get(0)).isFile());
        assertTrue(new File(result.getTempFilePath()).isFile());
    }

    @Test
    public void startUpRefusalsReturnTheirCodes() {
        Application app = Device.prepare();
        EFormToolkit toolkit = new EFormToolkit(app);
        toolkit.setMilisecondToPreventDuplicateCalls(0);
        String fos = payload();

        assertEquals("ERROR_001", toolkit.startEFormViewer(fos));
        ViewerStandIn.install(app, 586);
        assertEquals("ERROR_002", toolkit.startEFormViewer(fos));
        ViewerStandIn standIn = ViewerStandIn.install(app);
        assertEquals("ERROR_003", toolkit.startEFormViewer(""));
        standIn.setViewerOnTop(true);
        assertEquals("ERROR_005", toolkit.startEFormViewer(fos));
        standIn.setViewerOnTop(false);
        // the call above passed the (process-wide) duplicate check; a second call within 3 s is refused
        toolkit.setMilisecondToPreventDuplicateCalls(3000);
        assertEquals("ERROR_004", toolkit.startEFormViewer(fos));
        // no refusal opened a session or the viewer
        assertTrue(standIn.provider().calls().isEmpty());
        ViewerStandIn.idle();
        assertNull(standIn.viewer());
    }

    @Test
    public void forceExitRemoveSessionsVersionAndTempCleanup() throws Exception {
        Application app = Device.prepare();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get(); // the app starts the viewer from MainActivity
        ViewerStandIn standIn = ViewerStandIn.install(app);
        EFormToolkit toolkit = new EFormToolkit(activity);
        toolkit.setMilisecondToPreventDuplicateCalls(0);
        List<ExitEventArgs> exits = new ArrayList<>();
        toolkit.setExitEventHandler((sender, e) -> exits.add(e));
        assertEquals("stand-in 587", toolkit.getEFormViewerVersion());

        assertEquals("SUCCESS", toolkit.startEFormViewer(payload()));
        ViewerStandIn.idle();
        assertNotNull(standIn.viewer());
        // forceExitEFormViewer returns true while the viewer is open, and the exit handler then
        // gets exactly one event, coded EXIT.
        assertTrue(toolkit.forceExitEFormViewer());
        ViewerStandIn.awaitExit();
        assertNull(standIn.viewer());
        assertEquals(1, exits.size());
        assertEquals(ResultCode.EXIT, exits.get(0).getResultCode());

        assertEquals("SUCCESS", toolkit.startEFormViewer(payload()));
        ViewerStandIn.idle();
        String session = standIn.viewer().getSessionKey();
        assertTrue(standIn.provider().hasSession(session));
        assertTrue(toolkit.removeAllSession());
        assertFalse(standIn.provider().hasSession(session));

        File temp = new File(StaticVariables.FORM_VIEW_WORK_TEMP_DIRECTORY);
        temp.mkdirs();
        File old = new File(temp, "old.xml");
        File recent = new File(temp, "recent.xml");
        Files.write(old.toPath(), new byte[]{1});
        Files.write(recent.toPath(), new byte[]{1});
        // Ten days back is 10 × 86,400,000 = 864,000,000 ms, past the seven-day limit passed
        // below. Only old.xml is deleted, so the count is 1, while recent.xml keeps the current
        // time.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000));
        assertEquals(1, toolkit.deleteTempFilesForDaysFromToday(7));
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}

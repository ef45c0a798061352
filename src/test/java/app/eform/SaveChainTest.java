/*
 * The save chain's rules (SaveDataTask, UploadCallback, UploadContext/RetryTask, showError) and the
 * local file createRowdata writes, on a form opened for a patient by doctor (cst01).
 */
package app.eform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import codec.TextConverter;
import stubs.host.Device;
import stubs.host.RunningApp;
import stubs.viewer.ViewerActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class SaveChainTest extends RunningApp {
    private MainActivity main;
    private String xml;
    private String tempPath;

    @Before
    public void setUp() throws Exception {
        main = logIn("doctor", m -> page(m, 4) != null && page(m, 4).deptNames != null && m.listAdapter != null
                && new File(m.docSaveDir, "F200_1.ept").exists(), 20000);
        // 수술동의서 opened for the first outpatient: formData now holds the patient
        ViewerActivity form = openForm(main, 0);
        xml = form.buildDataXml();
        tempPath = write(new File(main.clipTempDir, "doc.xml").getPath(), xml).getPath();
    }

    private static String dialogText() {
        return dialogTitle(ShadowDialog.getLatestDialog()) + "|" + dialogMessage(ShadowDialog.getLatestDialog());
    }

    private static String only(String dir) {
        String[] names = new File(dir).list();
        assertEquals(1, names == null ? 0 : names.length);
        return names[0];
    }

    private static String decoded(String dir, String name) throws Exception {
        return new TextConverter(1).decode(read(new File(dir, name)));
    }

    @Test
    public void createRowdataNamesAndHeadsTheFilePerSaveTypeAndTab() throws Exception {
        // 작성저장 on a patient tab: <date>_<ptno>_<name>_<form id>_<version> in doc_complete_save
        main.createRowdata("작성저장", main.recordDir, "수술동의서", tempPath, xml, "2026-01-02_00-30-00");
        String record = only(main.recordDir);
        assertEquals("2026-01-02-00-30-00_00021611_홍길동_F200_1", record);
        String text = decoded(main.recordDir, record);
        assertTrue(text.contains("저장여부:\"완료\",저장일시:\"2026-01-02 00:30:00\""));
        assertTrue(text.contains(",sign_code:\"F200\",서식버전:\"1\""));
        assertTrue(text.contains(",저장형태:\"작성저장\"/rowdata" + xml));

        // 임시저장: the long name ending _미완료 in doc_temp_save, 저장여부 미완료
        main.createRowdata("임시저장", main.docTempSaveDir, "수술동의서", tempPath, xml, "2026-01-02_00-30-00");
        String temp = only(main.docTempSaveDir);
        assertEquals("2026-01-02-00-30-00_00021611_홍길동_1997-11-01_남_29_11_수술동의서_외래_OS_F200_1_미완료", temp);
        assertTrue(decoded(main.docTempSaveDir, temp).contains("저장여부:\"미완료\",저장일시:\"\",임시저장일시:\"2026-01-02 00:30:00\""));

        // on the temp-save tab the stored file (파일위치) is rewritten in place
        main.currentTab = TabType.TEMP_SAVE;
        MainActivity.formData.put("파일위치", main.docTempSaveDir + File.separator + temp);
        main.createRowdata("임시저장", main.docTempSaveDir, "수술동의서", tempPath, xml, "2026-01-03_08-00-00");
        assertEquals(temp, only(main.docTempSaveDir));
        assertTrue(decoded(main.docTempSaveDir, temp).contains("임시저장일시:\"2026-01-03 08:00:00\""));

        // a 저장여부 (not 완료) met first in the map is left out, and the header still starts cleanly
        MainActivity.formData = new HashMap<>(64);
        MainActivity.formData.put("저장여부", "미완료");
        MainActivity.formData.put("파일위치", main.docTempSaveDir + File.separator + temp);
        main.createRowdata("임시저장", main.docTempSaveDir, "수술동의서", tempPath, xml, "2026-01-04_08-00-00");
        assertTrue(decoded(main.docTempSaveDir, temp).startsWith("최초임시저장:\"2026-01-04 08:00:00\",저장여부:\"미완료\","
                + "임시저장일시:\"2026-01-04 08:00:00\",파일위치:\""));
    }

    @Test
    public void saveChainBranches() throws Exception {
        ArrayList<String> none = new ArrayList<>();
        // server time (UTC) is saved as Seoul time, and the record is uploaded (DocSend2) and written
        DatetimeCallback callback = new DatetimeCallback(0, main, "수술동의서", xml, tempPath, none, none);
        new SaveDataTask(callback, "2026-01-01T15:30:00.000Z", "수술동의서", xml, tempPath, none, none).run();
        assertEquals("2026-01-02 00:30:00", MainActivity.formData.get("save_date"));
        Device.waitFor(() -> new File(main.recordDir).list() != null && new File(main.recordDir).list().length == 1, 20000);
        assertEquals("2026-01-02 00:30:00", server.rows("5").get(0).get("작성일시"));
        assertTrue(only(main.recordDir).startsWith("2026-01-02-00-30-00_00021611_홍길동_F200_1"));

        // upload endpoint by save type and tab
        JsonObject payload = MainActivity.buildFp(new JsonObject(), new JsonObject(), tempPath);
        MainActivity.formData.put("저장형태", "임시공유");
        main.currentTab = TabType.RECORD;
        main.uploadToServer("수술동의서", xml, tempPath, payload, 0);
        MainActivity.formData.put("저장형태", "작성저장");
        main.uploadToServer("수술동의서", xml, tempPath, payload, 0);
        main.currentTab = TabType.OUTPATIENT;
        Device.waitFor(() -> server.rows("6").size() == 1, 20000);
        assertTrue(log().contains("uploadToServer() - Doc_temshare_save - request"));
        assertTrue(log().contains("uploadToServer() - saveimg - request"));
        assertTrue(log().contains("uploadToServer() - saveData - request"));

        // connection-abort retries stop after three: the third failure saves a temp copy and tells
        main.currentTab = TabType.OUTPATIENT;
        MainActivity.formData.put("저장형태", "작성저장");
        main.new UploadContext(main, "수술동의서", xml, tempPath, "saveData", 2, payload)
                .report("(onFail)", "Software caused connection abort");
        Device.waitFor(() -> new File(main.docTempSaveDir).list() != null && new File(main.docTempSaveDir).list().length == 1, 5000);
        assertTrue(dialogText().startsWith("오류발생 - 임시저장처리|"));
        assertTrue(dialogText().endsWith("(최대 재시도 횟수 초과)"));

        // the server unreachable: GetDatetime is tried three times, then a temp copy and the error
        server.stop();
        ShadowDialog.getLatestDialog().dismiss();
        MainActivity.resultMessage = "";
        main.saveDataWithRetry(0, "수술동의서", xml, tempPath, none, none);
        Device.waitFor(() -> dialogText().endsWith("(서버연결 재시도 실패)"), 20000);
        assertEquals(3, log().split("saveData\\(\\) - GetDatetime - request fail").length - 1);

        // cst92 saving a form never temp-saved: save_date is the server time too
        JsonObject user = new Gson().toJsonTree(MainActivity.loginUser).getAsJsonObject();
        user.addProperty("cst", "cst92");
        MainActivity.loginUser = new Gson().fromJson(user, LoginUser.class);
        MainActivity.formData.remove("save_date");
        MainActivity.formData.remove("최초임시저장");
        new SaveDataTask(callback, "2026-01-01T16:30:00.000Z", "수술동의서", xml, tempPath, none, none).run();
        assertEquals("2026-01-02 01:30:00", MainActivity.formData.get("save_date"));
    }
}

/*
 * Calls MainActivity's helper rules directly on an activity that is built but not created, so no
 * screen or server takes part. The tests cover the resume and autoset keys, the resume file name
 * handed to the viewer, the payload FormController builds, the form map for a new form and for a
 * temp-saved file, and date and time normalising. setUp puts a fixed user into the static
 * loginUser, which buildFormMap reads for writer_id. Tests whose map depends on the tab set
 * currentTab first.
 */
package com.example.jaitsign;

import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import codec.TextConverter;
import form.FormController;
import stubs.host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pure rules of the open path: resume keys, the payload for the viewer, the form map, save-date normalising. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRulesTest {
    /**
     * Obtained with buildActivity(...).get(), so onCreate and the rest of the lifecycle never run.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Device.prepare();
        // loginUser is static and outlives a test, so it is set again before each one.
        MainActivity.loginUser = new Gson().fromJson(
                "{\"idnumber\":\"doctor\",\"name\":\"김정형\",\"hospital\":\"중앙병원\",\"cst\":\"cst01\"}", LoginUser.class);
        main = Robolectric.buildActivity(MainActivity.class).get();
    }

    @Test
    public void resumeKeysPairOneDocumentWhateverItsFieldNames() {
        Map<String, String> byPtno = new HashMap<>();
        byPtno.put("ptno", "00021611");
        byPtno.put("진료일", "2026-12-16");
        Map<String, String> byNumber = new HashMap<>();
        // This map names the patient number and date differently from byPtno, and pads the number
        // with spaces.
        byNumber.put("환자번호", " 00021611 ");
        byNumber.put("date", "2026-12-16");
        String[] one = {"F200"};
        String key = main.buildResumeKey(byPtno, one, new String[]{"수술동의서"});
        assertTrue(key.startsWith("JAIT_RESUME_"));
        // The two maps give the same key, so the key does not depend on which field name holds the
        // number, and the padding does not change it.
        assertEquals(key, main.buildResumeKey(byNumber, one, new String[]{"수술동의서"}));
        byNumber.put("환자번호", "00021499");
        // A different patient number, even with null names, gives a different key.
        assertNotEquals(key, main.buildResumeKey(byNumber, one, null));
        // An autoset is keyed by its forms in order, not by its first form alone.
        String set = main.buildResumeKey(byPtno, new String[]{"F200", "F201"}, null);
        assertNotEquals(key, set);
        assertNotEquals(set, main.buildResumeKey(byPtno, new String[]{"F201", "F200"}, null));
        // A blank code is skipped, and the name "x" given for it does not change the key, so both
        // calls yield the key for F200 alone.
        assertEquals(MainActivity.buildAutosetKey(new String[]{"F200", " "}, new String[]{"x"}),
                MainActivity.buildAutosetKey(new String[]{"F200"}, null));
        // When every code is blank, the key is the empty string.
        assertEquals("", MainActivity.buildAutosetKey(new String[]{" "}, new String[]{null}));
        // The resume file name goes to the viewer only when resuming is on; a given name wins.
        assertNull(main.addResumeFileName(byPtno, one, null, false, null).get("filename"));
        assertEquals("JAIT_RESUME_x", main.addResumeFileName(byPtno, one, null, true, "JAIT_RESUME_x").get("filename"));
    }

    @Test
    public void payloadListsEachFormWithItsNameAndFile() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("ptno", "1");
        // Two codes are passed, but only one name and one file. The forms array still has one
        // entry per code.
        JSONObject payload = new JSONObject(new FormController(main).buildPayload("temp", data,
                new String[]{"F200", "F201"}, new String[]{"수술동의서"}, new String[]{"/d/F200_1.ept"}));
        assertEquals("temp", payload.getString("mode"));
        assertEquals("1", payload.getJSONObject("data").getString("ptno"));
        JSONArray forms = payload.getJSONArray("forms");
        assertEquals(2, forms.length());
        assertEquals("수술동의서", forms.getJSONObject(0).getString("name"));
        assertEquals("/d/F200_1.ept", forms.getJSONObject(0).getString("file"));
        assertEquals("F201", forms.getJSONObject(1).getString("code"));
        // isNull is true for a missing key or a JSON null, so the second form has no name or file
        // value.
        assertTrue(forms.getJSONObject(1).isNull("name"));
        assertTrue(forms.getJSONObject(1).isNull("file"));
    }

    @Test
    public void newFormMapRenamesPatientFieldsAndTakesTheDoctorsSign() {
        main.currentTab = TabType.OUTPATIENT;
        // The initdata codes embed the row's 의사 value: HOS_SIGN_<value> supplies the signature and
        // HOS_TXT_1_<value> the text.
        main.initSet = new Gson().fromJson("{\"initdata\":[{\"code\":\"HOS_SIGN_이의사\",\"name\":\"sign\"},"
                + "{\"code\":\"HOS_TXT_1_이의사\",\"name\":\"내과 이의사\"}]}", InitSet.class);
        Map<String, String> map = main.buildFormMap(new Data("{\"성명\":\"홍길동\",\"나이\":\"42.5\",\"성별\":\"F\","
                + "\"환자번호\":\"00021611\",\"진료일\":\"2026-12-01\",\"의사\":\"이의사\"}"));
        assertEquals("홍길동", map.get("ptname"));
        // "42.5" becomes "42": the fractional part is dropped, not rounded.
        assertEquals("42", map.get("age"));
        // "F" is turned into 여.
        assertEquals("여", map.get("sex"));
        assertEquals("00021611", map.get("ptno"));
        assertEquals("2026-12-01", map.get("oder_date"));
        assertEquals("sign", map.get("hos_sign_1"));
        // The row has no second signature entry, so hos_sign_2 is present but empty.
        assertEquals("", map.get("hos_sign_2"));
        assertEquals("내과 이의사", map.get("hos_txt_1"));
        assertEquals(TabType.OUTPATIENT.getKey(), map.get("tab"));
        // writer_id comes from the idnumber of the user set in setUp.
        assertEquals("doctor", map.get("writer_id"));
        // The Korean patient fields are renamed into the map, not copied under both names.
        assertFalse(map.containsKey("성명"));

        // inpatient: a surgery date sent as null falls back to the reservation date
        main.currentTab = TabType.INPATIENT;
        Map<String, String> inpatient = main.buildFormMap(new Data("{\"수술일자\":null,\"예약일\":\"2026-12-20\"}"));
        assertEquals("2026-12-20", inpatient.get("surgery_date"));
    }

    @Test
    public void tempSaveMapTakesTheSavedHeaderAndWritesTheBody() throws Exception {
        // In the temp-save tab, the map is built from the saved file named by 파일위치.
        main.currentTab = TabType.TEMP_SAVE;
        File saved = new File(Device.STORAGE, "jaitsign/doc_temp_save/saved.ept");
        saved.getParentFile().mkdirs();
        // The stored file is TextConverter-encoded text. It holds a header of key:"value" pairs
        // joined by commas, then "/rowdata, then the form body.
        String header = "서식명:\"수술동의서\",sign_code:\"F200\",저장여부:\"미완료\",성명:\"헤더이름\",임시파일위치:\"/x\"";
        Files.write(saved.toPath(), new TextConverter(1).encode(header + "\"/rowdata<form-info id=\"F200\"/>")
                .getBytes(StandardCharsets.UTF_8));
        Map<String, String> map = main.buildFormMap(new Data("{\"파일위치\":\"" + saved.getPath()
                + "\",\"성명\":\"홍길동\",\"today\":\"\"}"));
        // The row's 성명 wins over the header's 성명, while header-only keys such as 저장여부 and
        // sign_code are taken from the header.
        assertEquals("홍길동", map.get("성명"));
        assertEquals("미완료", map.get("저장여부"));
        assertEquals("F200", map.get("sign_code"));
        // The empty today value from the row is filled with the current date.
        assertEquals(LocalDate.now().toString(), map.get("today"));
        File body = new File(map.get("임시파일위치"));
        // The header's 임시파일위치 "/x" is replaced by a new file in tempDir that holds only the body
        // after "/rowdata.
        assertEquals(main.tempDir, body.getParent());
        assertEquals("<form-info id=\"F200\"/>", new String(Files.readAllBytes(body.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void saveDateAndTimeAreNormalisedOrFallBack() {
        java.util.Date fallback = new java.util.Date(0); // 1970-01-01 09:00:00 in Seoul
        // Slash separators are accepted, and the one-digit month and day are padded: "2026/3/5"
        // becomes "2026-03-05".
        assertEquals("2026-03-05", MainActivity.normalizeDate("2026/3/5", fallback));
        // Text that cannot be parsed gives the fallback's date.
        assertEquals("1970-01-01", MainActivity.normalizeDate("5 March", fallback));
        // An impossible date such as 30 February is rejected and falls back, instead of rolling
        // over into March.
        assertEquals("1970-01-01", MainActivity.normalizeDate("2026-02-30", fallback));
        // Hours, minutes and seconds are padded: "9:5" becomes "09:05:00".
        assertEquals("09:05:00", MainActivity.normalizeTime("9:5", fallback));
        // Surrounding spaces are trimmed before parsing.
        assertEquals("23:59:58", MainActivity.normalizeTime(" 23:59:58 ", fallback));
        assertEquals("09:00:00", MainActivity.normalizeTime("", fallback));
        // An hour out of range, like an empty string, gives the fallback's time.
        assertEquals("09:00:00", MainActivity.normalizeTime("25:00", fallback));
    }
}

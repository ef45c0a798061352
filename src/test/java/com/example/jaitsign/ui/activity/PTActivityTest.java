/*
 * J15: a patient added, edited and removed by the demo id, from the outpatient list's buttons through
 * PTActivity (SAPtAdd, SAPtEdit, SAPtRemove) to the server stand-in, and the result back to the list.
 */
package com.example.jaitsign.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.tempsave.TempSaveFragment;
import stubs.host.Device;
import stubs.host.RunningApp;

/**
 * The w800dp-h1280dp qualifiers give a large screen. The fields main, list and request carry state
 * between the helpers, so open must run before confirm, which hands request back as the origin of
 * the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class PTActivityTest extends RunningApp {
    private MainActivity main;
    private TempSaveFragment list;
    /**
     * The last intent that open started; confirm delivers the result against it.
     */
    private Intent request;

    @Override
    protected void beforeStart() {
        // beforeStart runs before the app is started, so the app sees this default zone from its
        // first date on.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
    }

    @Test
    public void addsEditsAndRemovesPatient() throws Exception {
        // logIn polls for up to 20 s until page 0 has a view; the lambda also stores that page in
        // list as a side effect.
        main = logIn("demo", m -> (list = page(m, 0)) != null && list.getView() != null, 20000);
        search();

        // 추가: 환자번호는 비워 두면 앱이 만든다
        PTActivity pt = open(R.id.bottom_button_ptadd, "add");
        type(pt, R.id.signName, "신환자");
        type(pt, R.id.signjumin1, "19900101");
        type(pt, R.id.signjumin2, "1");
        type(pt, R.id.signdept, "IM");
        type(pt, R.id.signdate, "20261216");
        type(pt, R.id.signdoctor, "이내과");
        confirm(pt);
        // The server applies the add after the screen closes, so poll its rows rather than the
        // screen.
        Device.waitFor(() -> row("성명", "신환자") != null, 20000);
        assertEquals("SAPtAdd", row("성명", "신환자").get("경로"));
        // The generated patient number is 17 characters long, unlike the 8-digit numbers of the
        // demo list.
        assertEquals(17, row("성명", "신환자").get("환자번호").length());

        // 수정: 데모 목록의 롤링(00019477, 앞서 앱에서 추가된 환자); 생년월일은 8자리로 고쳐야 받아 준다
        select("00019477");
        pt = open(R.id.bottom_button_ptedit, "edit");
        assertEquals("00019477", ((EditText) pt.findViewById(R.id.txt_pt_title)).getText().toString());
        assertFalse(pt.findViewById(R.id.txt_pt_title).isEnabled());
        type(pt, R.id.signName, "롤링수정");
        confirm(pt);
        // Only the name was changed, so the old birth date is refused and the screen stays open;
        // confirm returned early without passing any result.
        assertFalse(pt.isFinishing());
        type(pt, R.id.signjumin1, "19560125");
        confirm(pt);
        Device.waitFor(() -> row("성명", "롤링수정") != null, 20000);
        assertEquals("00019477", row("성명", "롤링수정").get("환자번호"));

        // 삭제: 입력칸은 잠기고 그대로 보낸다
        select("00019477");
        pt = open(R.id.bottom_button_ptremove, "remove");
        assertFalse(pt.findViewById(R.id.signName).isEnabled());
        confirm(pt);
        // The removal is confirmed only when the row is gone from the server's rows for tab "1".
        Device.waitFor(() -> row("환자번호", "00019477") == null, 20000);
    }

    /**
     * Clicks search, then waits until the button is enabled again and the table has laid out every
     * adapter row, so row indexes match child indexes for select.
     */
    private void search() {
        list.getView().findViewById(R.id.button_search).performClick();
        RecyclerView table = list.getView().findViewById(R.id.recycler_view_top);
        Device.waitFor(() -> list.getView().findViewById(R.id.button_search).isEnabled()
                && table.getChildCount() > 0 && table.getChildCount() == list.adapter.getItemCount(), 20000);
    }

    /**
     * Clicks the table child at the same index as the adapter row holding ptno; this relies on
     * search having laid out every row. It then checks that the fragment reports that row as
     * selected.
     */
    private void select(String ptno) {
        RecyclerView table = list.getView().findViewById(R.id.recycler_view_top);
        for (int i = 0; i < list.adapter.rows.size(); i++) {
            if (ptno.equals(list.adapter.rows.get(i).get("환자번호"))) table.getChildAt(i).performClick();
        }
        Device.settle(100);
        assertEquals(ptno, list.getSelectedTempData().get("환자번호"));
    }

    /** Presses the list's button and starts the PTActivity it asked for. */
    private PTActivity open(int button, String type) {
        list.getView().findViewById(button).performClick();
        // The intent is kept in request because confirm needs it to deliver the result.
        Intent intent = request = shadowOf(app).getNextStartedActivity();
        assertEquals(PTActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals("1", intent.getStringExtra("tab"));
        // Robolectric only records the start request, so the activity is built here from that
        // intent.
        return Robolectric.buildActivity(PTActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Presses 확인; once the screen closes its result goes back to the list, which searches again. */
    private void confirm(PTActivity pt) {
        pt.findViewById(R.id.btn_ok).performClick();
        // A screen that is still open refused the input, so there is no result to forward.
        if (!pt.isFinishing()) return;
        ShadowActivity shadow = shadowOf(pt);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // receiveResult plays the result into MainActivity's onActivityResult, as Android would do
        // after the screen closes.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        search();
    }

    /**
     * Returns the first server row for tab "1" whose key holds value, or null when there is none;
     * calling value.equals keeps rows that lack the key from matching.
     */
    private Map<String, String> row(String key, String value) {
        List<Map<String, String>> rows = server.rows("1");
        for (Map<String, String> r : rows) if (value.equals(r.get(key))) return r;
        return null;
    }
}

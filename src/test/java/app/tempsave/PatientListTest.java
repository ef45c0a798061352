/*
 * J7: the patient lists per tab, from the login through TempSaveFragment's search button to the
 * server (selMiddleList4), the temp-save folder or the demo rows, and on to DataTableAdapter.
 */
package app.tempsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Device;
import stubs.host.RunningApp;

/**
 * An 800 by 1280 dp screen is used for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class PatientListTest extends RunningApp {

    /**
     * Ids of the data cells in column order; shown() reads CELLS[c] for each of the adapter's
     * columns, so a tab can show at most 17 columns, and txt_col0 holds the row number.
     */
    private static final int[] CELLS = {R.id.txt_col1, R.id.txt_col2, R.id.txt_col3, R.id.txt_col4, R.id.txt_col5,
            R.id.txt_col6, R.id.txt_col7, R.id.txt_col8, R.id.txt_col9, R.id.txt_col10, R.id.txt_col11, R.id.txt_col12,
            R.id.txt_col13, R.id.txt_col14, R.id.txt_col15, R.id.txt_col16, R.id.txt_col17};

    /**
     * Captured when the test object is built, before beforeStart changes the default, and put back
     * after each test so later classes do not run in Seoul time.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;

    @Override
    protected void beforeStart() {
        // 병원 단말의 시간대 (서버 대역의 today 도 서울 기준)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Override
    protected MainActivity logIn(String id) throws Exception {
        // Waits up to 60000 ms until page 6 has its department names loaded, and keeps the
        // activity in main for list() and the other helpers.
        return main = logIn(id, m -> page(m, 6) != null && page(m, 6).deptNames != null, 60000);
    }

    private TempSaveFragment list(int section) {
        return page(main, section);
    }

    private static <T extends View> T view(TempSaveFragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** Presses the search button and returns the rows the table shows: each row's cells (No first). */
    private List<List<String>> search(TempSaveFragment f) {
        view(f, R.id.button_search).performClick();
        return shown(f);
    }

    private List<List<String>> shown(TempSaveFragment f) {
        RecyclerView table = view(f, R.id.recycler_view_top);
        // Rows are read only once the search button is enabled again, the table is visible and it
        // has one child view per adapter item, which holds only while every row fits on the 1280
        // dp screen; the wait is capped at 20000 ms.
        Device.waitFor(() -> view(f, R.id.button_search).isEnabled() && table.getVisibility() == View.VISIBLE
                && table.getChildCount() == f.adapter.getItemCount(), 20000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            List<String> cells = new ArrayList<>();
            // The first cell is the row number, so the first row begins with "1".
            cells.add(((TextView) row.findViewById(R.id.txt_col0)).getText().toString());
            for (int c = 0; c < f.adapter.columns.size(); c++) {
                cells.add(((TextView) row.findViewById(CELLS[c])).getText().toString());
            }
            rows.add(cells);
        }
        return rows;
    }

    private static List<String> column(List<List<String>> rows, int cell) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows) out.add(row.get(cell));
        return out;
    }

    private static List<String> headers(TempSaveFragment f) {
        List<String> out = new ArrayList<>();
        // Only visible labels are kept, so the list shows the columns of that one tab.
        for (int id : TempSaveFragment.labelIds) {
            TextView label = view(f, id);
            if (label.getVisibility() == View.VISIBLE) out.add(label.getText().toString());
        }
        return out;
    }

    private static void pick(TempSaveFragment f, int spinnerId, String name) {
        Spinner spinner = view(f, spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Selects every entry equal to the name, so the last match wins; with no match the
            // spinner keeps its selection.
            if (spinner.getItemAtPosition(i).equals(name)) spinner.setSelection(i);
        }
    }

    private static String today(int plusDays) {
        // plusDays times 86400000L is done in long arithmetic; the date is formatted in the
        // default zone, which beforeStart sets to Seoul. today(-1) is 24 hours earlier.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    @Test
    public void doctorSearchesTheOutpatientListAndSelectsARow() throws Exception {
        logIn("doctor");
        TempSaveFragment outpatient = list(0);
        List<List<String>> rows = search(outpatient);

        assertEquals(Arrays.asList("환자번호", "성명", "생년월일", "진료과", "성별", "나이", "의사", "진료일", "보험구분", "진단명"),
                headers(outpatient));
        // The fake server's rows for key "1" are the expected outpatient list, in the same order
        // as the table.
        List<Map<String, String>> expected = server.rows("1");
        assertEquals(expected.size(), rows.size());
        Map<String, String> first = expected.get(0);
        assertEquals(Arrays.asList("1", first.get("환자번호"), first.get("성명"), first.get("생년월일"), first.get("진료과"),
                first.get("성별"), first.get("나이"), first.get("의사"), first.get("진료일"), first.get("보험구분"), first.get("진단명")),
                rows.get(0));

        RecyclerView table = view(outpatient, R.id.recycler_view_top);
        // Child 1 is the second row, so the selected data must be expected.get(1).
        table.getChildAt(1).performClick();
        Device.settle(300);
        assertEquals(expected.get(1).get("환자번호"), outpatient.getSelectedTempData().get("환자번호"));
        // A selected row gets a ColorDrawable background of 0x809DC3E6.
        assertEquals(0x809DC3E6, ((ColorDrawable) table.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void serverListsPerTabTakeTheFiltersAndReset() throws Exception {
        logIn("doctor");
        // 외래: 번호/이름, 진료과
        TempSaveFragment outpatient = list(0);
        ((EditText) view(outpatient, R.id.editTextName)).setText("홍길");
        // The partial name "홍길" narrows the outpatient list to one patient number in column 1.
        assertEquals(Arrays.asList("00021611"), column(search(outpatient), 1));
        ((EditText) view(outpatient, R.id.editTextName)).setText("");
        pick(outpatient, R.id.spinner1, "내과");
        assertEquals(Arrays.asList("00020135", "00019477"), column(search(outpatient), 1));
        // 초기화: 칸 비우고 스피너는 처음으로, 날짜는 "날짜 선택"; 검색은 하지 않는다
        ((EditText) view(outpatient, R.id.editTextNumber)).setText("0002");
        view(outpatient, R.id.button_reset).performClick();
        assertEquals("", ((EditText) view(outpatient, R.id.editTextNumber)).getText().toString());
        assertEquals(0, ((Spinner) view(outpatient, R.id.spinner1)).getSelectedItemPosition());
        assertEquals("날짜 선택", ((TextView) view(outpatient, R.id.textDate)).getText().toString());
        // After the reset, the search runs with no filters and returns all four outpatient rows.
        assertEquals(4, search(outpatient).size());

        // 입원: [입원중] 이면 날짜 없이, 병동으로 거른다
        TempSaveFragment inpatient = list(1);
        ((CheckBox) view(inpatient, R.id.checkbox)).setChecked(true);
        // Ticking the checkbox disables the date text, so the ward spinner is the only filter
        // left.
        assertFalse(view(inpatient, R.id.textDate).isEnabled());
        pick(inpatient, R.id.spinner2, "7병동");
        List<List<String>> rows = search(inpatient);
        // Column 1 of the inpatient table is the ward, the first header.
        assertEquals(Arrays.asList("7W"), column(rows, 1));
        assertEquals(Arrays.asList("병동", "호실", "환자번호", "성명", "생년월일", "재원과", "성별", "나이", "의사", "입원일", "보험구분", "진단명"),
                headers(inpatient));

        // 수술: 달력(MaterialDatePicker)에서 오늘 하루를 고른다 -> 내일 수술 환자는 빠진다
        TempSaveFragment surgery = list(2);
        view(surgery, R.id.textDate).performClick();
        pickRange(surgery, today(0));
        // Picking one day writes it as both ends of the range, joined by " - ".
        assertEquals(today(0) + " - " + today(0), ((TextView) view(surgery, R.id.textDate)).getText().toString());
        assertEquals(Arrays.asList("강감찬"), column(search(surgery), 4));

        // 기록, 임시공유: 서버에 아직 없음 -> "검색 결과 없음"; 7번째(환자) 탭은 tab 7 의 행
        for (int section : new int[]{4, 5}) {
            // Tabs 4 and 5 return no rows and show the no-result text.
            assertEquals(0, search(list(section)).size());
            assertEquals(View.VISIBLE, view(list(section), R.id.txt_no_result).getVisibility());
        }
        // Tab 6 returns the two rows checked here, by patient number.
        assertEquals(Arrays.asList("00021611", "00001038"), column(search(list(6)), 1));
    }

    /** Picks the one-day range in the picker the date text opened, as a user taps the day twice and confirms. */
    private void pickRange(TempSaveFragment f, String day) throws Exception {
        // Gives the picker time to be added and shown before the child fragments are scanned.
        Device.settle(200);
        MaterialDatePicker<?> picker = null;
        // Takes the last MaterialDatePicker among the child fragments; the assert below fails if
        // none was opened.
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            if (child instanceof MaterialDatePicker) picker = (MaterialDatePicker<?>) child;
        }
        assertNotNull("날짜 범위 선택", picker);
        Dialog dialog = picker.getDialog();
        RecyclerView months = dialog.findViewById(R.id.mtrl_calendar_months);
        // The picker's grid items are UTC-midnight millis, so the day is parsed at UTC, not in the
        // Seoul default.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long millis = utc.parse(day).getTime();
        AdapterView<?> grid = null;
        // The first month page holding an AdapterView is used, so the day must fall in that month.
        for (int i = 0; i < months.getChildCount(); i++) {
            grid = findGrid(months.getChildAt(i));
            if (grid != null) break;
        }
        for (int pos = 0; pos < grid.getAdapter().getCount(); pos++) {
            if (Long.valueOf(millis).equals(grid.getAdapter().getItem(pos))) {
                // The first click sets the range start and the second sets its end on the same
                // day, which gives a one-day range.
                grid.performItemClick(null, pos, pos);
                grid.performItemClick(null, pos, pos);
            }
        }
        // Confirming writes the range into textDate; 200 ms is then given for the dialog to close.
        dialog.findViewById(R.id.confirm_button).performClick();
        Device.settle(200);
    }

    private static AdapterView<?> findGrid(View v) {
        // Depth-first search: returns the first AdapterView found in v's subtree, or null.
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    /** Writes a temp save as saveTempFile does (createRowdata "임시저장" into doc_temp_save). */
    private void tempSave(String ptno, String name, String dept, String when) throws Exception {
        // The temp save needs a real body file, whose path is handed to createRowdata below.
        File body = write(Device.STORAGE + "/jaitsign/temp/body.ept", "<eform>본문</eform>");
        // Each call replaces the static formData map, so no fields from an earlier save carry
        // over.
        MainActivity.formData = new java.util.HashMap<>();
        MainActivity.formData.put("ptno", ptno);
        MainActivity.formData.put("ptname", name);
        MainActivity.formData.put("DEPT", dept);
        MainActivity.formData.put("tab", "1");
        MainActivity.formData.put("sex", "M");
        MainActivity.formData.put("age", "40");
        MainActivity.formData.put("doc_name", "수술동의서");
        // when uses underscores and dashes in its time part, and the table later shows it with a
        // space and colons.
        main.createRowdata("임시저장", main.docTempSaveDir, "수술동의서", body.getPath(),
                "<form-info id=\"F200\" name=\"수술동의서\" version=\"1\">수술동의서</form-info>", when);
    }

    @Test
    public void tempSaveTabListsAndFiltersTheLocalFolder() throws Exception {
        logIn("doctor");
        tempSave("00021611", "홍길동", "OS", "2026-03-02_09-00-00");
        tempSave("00020135", "문익점", "IM", "2026-03-10_09-00-00");
        // Each tempSave call adds one file to docTempSaveDir.
        assertEquals(2, new File(main.docTempSaveDir).list().length);

        // 임시저장 탭을 고르면 폴더 전체가 (최근 것 먼저) 보인다
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        TempSaveFragment temp = list(3);
        List<List<String>> rows = shown(temp);
        assertEquals(Arrays.asList("임시저장일시", "환자번호", "성명", "성별", "나이", "진료과", "서식명", "작성타입", "저장여부", "작성자"),
                headers(temp));
        // Column 2 is the patient number; the later save comes first.
        assertEquals(Arrays.asList("00020135", "00021611"), column(rows, 2));
        // Cells 1, 8 and 9 of the first row are the save time, 작성타입 and 저장여부.
        assertEquals(Arrays.asList("2026-03-10 09:00:00", "외래", "미완료"),
                Arrays.asList(rows.get(0).get(1), rows.get(0).get(8), rows.get(0).get(9)));
        // 기본 정렬 열의 머리글을 누르면 바로 순서가 뒤집힌다
        ((TextView) view(temp, R.id.label1)).performClick();
        assertEquals(Arrays.asList("00021611", "00020135"), column(shown(temp), 2));

        // 번호, 과, 기간으로 거른다
        ((EditText) view(temp, R.id.editTextNumber)).setText("00021611");
        assertEquals(Arrays.asList("홍길동"), column(search(temp), 3));
        view(temp, R.id.button_reset).performClick();
        pick(temp, R.id.spinner1, "내과");
        assertEquals(Arrays.asList("문익점"), column(search(temp), 3));
        view(temp, R.id.button_reset).performClick();
        ((TextView) view(temp, R.id.textDate)).setText("2026-03-01 - 2026-03-05");
        assertEquals(Arrays.asList("홍길동"), column(search(temp), 3));

        // 읽을 수 없는 파일이 있어도 검색 단추와 목록은 다시 쓸 수 있다
        write(main.docTempSaveDir + "/broken", "임시저장 아님");
        search(temp);
    }

    @Test
    public void demoRowsAreFilteredByNumberNameAndDate() throws Exception {
        logIn("demo");
        TempSaveFragment outpatient = list(0);
        // The demo rows are read from the fragment itself, so the counts below follow whatever it
        // holds.
        List<Map<String, Object>> records = outpatient.records;
        // 날짜를 고르지 않으면 오늘 (처음 7행)
        List<List<String>> rows = search(outpatient);
        // Without a date, only today's rows show: at most the first seven records.
        assertEquals(Math.min(7, records.size()), rows.size());
        // 어제 하루 범위 -> 나머지 행
        ((TextView) view(outpatient, R.id.textDate)).setText(today(-1) + " - " + today(-1));
        // Yesterday's one-day range shows the records after the first seven.
        assertEquals(records.size() - 7, search(outpatient).size());
        // 어제~오늘 범위와 번호/이름
        ((TextView) view(outpatient, R.id.textDate)).setText(today(-1) + " - " + today(0));
        // Record 7 is the first of yesterday's rows, so the two-day range together with its number
        // and name leaves exactly that one row.
        Map<String, Object> eighth = records.get(7);
        ((EditText) view(outpatient, R.id.editTextNumber)).setText((String) eighth.get("환자번호"));
        ((EditText) view(outpatient, R.id.editTextName)).setText((String) eighth.get("성명"));
        rows = search(outpatient);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains(eighth.get("성명")));
        // 이름이 잘린 데모 저장 파일이 있어도 기록 탭 검색은 다시 쓸 수 있다
        write(main.demoDir + "/broken", "x");
        search(list(4));
    }

    @Test
    public void allPeriodsAsksForANumberOrName() throws Exception {
        logIn("user129");
        TempSaveFragment record = list(4);
        // This record tab starts with all dates ticked, so a search with no number or name is
        // refused with a toast.
        assertTrue(((CheckBox) view(record, R.id.checkbox_alldate)).isChecked());
        view(record, R.id.button_search).performClick();
        assertEquals("환자번호나 성명이 필요합니다.", ShadowToast.getTextOfLatestToast());
        // 목록과 검색 버튼은 다시 쓸 수 있다
        assertEquals(0, shown(record).size());
    }
}

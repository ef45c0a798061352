/*
 * J13: the record tab (section 4). user90 (cst90) first saves a form for a patient through the app (button_bottom,
 * saved in the viewer stand-in, DocSend2); the record is then edited (permission check, warning,
 * DocComple_Update, viewer), previewed (DocPreView, image dialog) and deleted (DeleteDoc).
 */
package app.tempsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Device;
import stubs.host.StartApp;
import stubs.server.HospitalServer;
import stubs.viewer.ViewerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class RecordTabTest {
    private Application app;
    private HospitalServer server;
    private ViewerStandIn viewer;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        app = Device.prepare();
        server = new HospitalServer();
        server.start(0);
        viewer = ViewerStandIn.install(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void editNeedsOwnRecordOrAdmin() throws Exception {
        MainActivity main = saveRecord(1);
        closeViewer();

        // 작성자 본인(cst90): 경고 후 확인하면 서버의 완료본을 임시 문서로 받아 뷰어에 연다
        selectRecord(main);
        main.binding.buttonBottom.performClick();
        AlertDialog warning = latestDialog();
        assertEquals("- 경고 -", title(warning));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> viewer.viewer() != null, 20000);
        assertEquals("F200", viewer.viewer().formId);
        assertEquals("홍길동", viewer.viewer().getFields().get("ptname"));

        // 기록수정 사이트(cst34)라도 남의 기록은 고칠 수 없다
        closeViewer();
        main = logIn("user34");
        selectRecord(main);
        main.binding.buttonBottom.performClick();
        assertTrue(message(latestDialog()).startsWith("기록수정 권한이 없습니다."));
        assertNull(viewer.viewer());

        // 그 밖의 사이트(cst01)는 기록탭에서 서식을 열지 못하고, 삭제 단추도 없다
        main = logIn("doctor");
        TempSaveFragment f = selectRecord(main);
        main.binding.buttonBottom.performClick();
        assertEquals("기록탭에서는 동의서작성이 불가능합니다.", message(latestDialog()));
        assertEquals(View.GONE, f.getView().findViewById(R.id.bottom_button_delete).getVisibility());
        assertNull(viewer.viewer());
    }

    @Test
    public void previewsPagesThenDeletes() throws Exception {
        MainActivity main = saveRecord(2);
        closeViewer();
        TempSaveFragment f = selectRecord(main);

        // 미리보기: 쪽 그림을 다음/이전으로 넘기고, 끝에서는 멈춘다
        f.getView().findViewById(R.id.bottom_button_docpreview).performClick();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "다음".contentEquals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText()), 20000);
        AlertDialog pages = latestDialog();
        Bitmap first = shown(f);
        pages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Bitmap second = shown(f);
        assertNotSame(first, second);
        pages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSame(second, shown(f));
        pages.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotSame(second, shown(f));
        assertTrue(pages.isShowing());
        pages.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        // 삭제(cst90): 확인 후 서버에서 지우고 목록을 다시 조회한다
        f.getView().findViewById(R.id.bottom_button_delete).performClick();
        AlertDialog confirm = latestDialog();
        assertEquals("홍길동님의 수술동의서을 삭제하시겠습니까?", message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> "삭제되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(server.rows("5").isEmpty());
        RecyclerView table = f.getView().findViewById(R.id.recycler_view_top);
        Device.waitFor(() -> f.adapter.getItemCount() == 0 && table.getChildCount() == 0, 20000);
    }

    private MainActivity logIn(String id) throws Exception {
        MainActivity main = (MainActivity) StartApp.logIn(app, StartApp.launch(app), server.address(), id, "1234");
        Device.waitFor(() -> record(main) != null && record(main).deptNames != null && main.listAdapter != null, 20000);
        return main;
    }

    private static TempSaveFragment list(MainActivity main, int section) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TempSaveFragment && ((TempSaveFragment) f).sectionNumber == section) return (TempSaveFragment) f;
        }
        return null;
    }

    private static TempSaveFragment record(MainActivity main) {
        return list(main, 4);
    }

    /** Picks the tab, presses search and selects the first row it shows. */
    private static TempSaveFragment selectFirstRow(MainActivity main, int section) {
        main.binding.tabLayout.getTabAt(section).select();
        TempSaveFragment f = list(main, section);
        f.getView().findViewById(R.id.button_search).performClick();
        RecyclerView table = f.getView().findViewById(R.id.recycler_view_top);
        Device.waitFor(() -> f.getView().findViewById(R.id.button_search).isEnabled() && table.getChildCount() > 0, 20000);
        table.getChildAt(0).performClick();
        Device.settle(100);
        return f;
    }

    private static TempSaveFragment selectRecord(MainActivity main) {
        TempSaveFragment f = selectFirstRow(main, 4);
        assertEquals("수술동의서", f.getSelectedTempData().get("서식명"));
        return f;
    }

    /** user90 opens 수술동의서 for the first outpatient and saves it (pages: page images): the record. */
    private MainActivity saveRecord(int pages) throws Exception {
        MainActivity main = logIn("user90");
        selectFirstRow(main, 0);
        for (CodeName c : main.listAdapter.allItems) if ("F200".equals(c.getCode())) main.listAdapter.selected = c;
        main.binding.buttonBottom.performClick();
        Device.waitFor(() -> viewer.viewer() != null, 20000);
        viewer.viewer().pageCount = pages;
        viewer.viewer().save();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "작성완료".equals(message((AlertDialog) ShadowDialog.getLatestDialog())), 20000);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, server.rows("5").size());
        return main;
    }

    private void closeViewer() {
        if (viewer.viewer() != null) {
            viewer.viewer().exit();
            ViewerStandIn.awaitExit();
        }
        // the toolkit refuses a viewer call within 2 s of the last one (ERROR_004), as a user would not be that quick
        Device.settle(2000);
    }

    private static AlertDialog latestDialog() {
        Device.settle(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog d) {
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static Bitmap shown(TempSaveFragment f) {
        return ((BitmapDrawable) f.imageView.getDrawable()).getBitmap();
    }
}

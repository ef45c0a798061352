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

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Device;
import stubs.host.RunningApp;
import stubs.viewer.ViewerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class RecordTabTest extends RunningApp {
    @Override
    protected void beforeStart() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
    }

    @Test
    public void editNeedsOwnRecordOrAdmin() throws Exception {
        MainActivity main = saveRecord(1);
        closeViewer();

        // 작성자 본인(cst90): 경고 후 확인하면 서버의 완료본을 임시 문서로 받아 뷰어에 연다
        selectRecord(main);
        main.binding.buttonBottom.performClick();
        AlertDialog warning = latestDialog();
        assertEquals("- 경고 -", dialogTitle(warning));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> viewer.viewer() != null, 20000);
        assertEquals("F200", viewer.viewer().formId);
        assertEquals("홍길동", viewer.viewer().getFields().get("ptname"));

        // 기록수정 사이트(cst34)라도 남의 기록은 고칠 수 없다
        closeViewer();
        main = logIn("user34");
        selectRecord(main);
        main.binding.buttonBottom.performClick();
        assertTrue(dialogMessage(latestDialog()).startsWith("기록수정 권한이 없습니다."));
        assertNull(viewer.viewer());

        // 그 밖의 사이트(cst01)는 기록탭에서 서식을 열지 못하고, 삭제 단추도 없다
        main = logIn("doctor");
        TempSaveFragment f = selectRecord(main);
        main.binding.buttonBottom.performClick();
        assertEquals("기록탭에서는 동의서작성이 불가능합니다.", dialogMessage(latestDialog()));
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
        assertEquals("홍길동님의 수술동의서을 삭제하시겠습니까?", dialogMessage(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> "삭제되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(server.rows("5").isEmpty());
        RecyclerView table = f.getView().findViewById(R.id.recycler_view_top);
        Device.waitFor(() -> f.adapter.getItemCount() == 0 && table.getChildCount() == 0, 20000);
    }

    @Override
    protected MainActivity logIn(String id) throws Exception {
        return logIn(id, main -> page(main, 4) != null && page(main, 4).deptNames != null && main.listAdapter != null, 20000);
    }

    private static TempSaveFragment selectRecord(MainActivity main) {
        TempSaveFragment f = pickRow(main, 4, 0);
        assertEquals("수술동의서", f.getSelectedTempData().get("서식명"));
        return f;
    }

    /** user90 opens 수술동의서 for the first outpatient and saves it (pages: page images): the record. */
    private MainActivity saveRecord(int pages) throws Exception {
        MainActivity main = logIn("user90");
        openForm(main, 0).pageCount = pages;
        viewer.viewer().save();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "작성완료".equals(dialogMessage(ShadowDialog.getLatestDialog())), 20000);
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

    private static Bitmap shown(TempSaveFragment f) {
        return ((BitmapDrawable) f.imageView.getDrawable()).getBitmap();
    }
}

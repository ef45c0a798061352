/*
 * Checks the record tab's download and upload against the server RunningApp provides. Setup writes
 * the server address into the app preferences before login, then selects tab 4 and keeps that
 * page's TempSaveFragment. Download writes the server's files under jaitsign/download and skips
 * the ones already held. Upload sends every file of the temp-save folder, and both report through
 * a toast and the appHelper progress dialog. Without all-files access, a press opens the system
 * permission screen instead and leaves no files, no dialog and no running sync behind.
 */
package filesync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.tempsave.TempSaveFragment;
import prefs.PreferenceStore;
import stubs.host.Device;
import stubs.host.RunningApp;

/** J19: the record tab's download and upload buttons sync files with the server set in the settings. */
@RunWith(RobolectricTestRunner.class)
public class FileSyncTest extends RunningApp {

    private static final String JAITSIGN = Device.STORAGE + "/jaitsign/";

    private MainActivity main;
    private TempSaveFragment records;

    @Before
    public void openRecords() throws Exception {
        // the file server's address, as saved on the hidden settings screen
        PreferenceStore.get(app).edit().putString(PrefsFileStore.SHARED_PREF_IP, server.address()).commit();
        main = logIn("doctor");
        Device.settle(500);
        main.binding.tabLayout.getTabAt(4).select();
        // The page at position 4 is the one just selected; records is its fragment.
        records = page(main, 4);
    }

    @Test
    public void downloadFetchesTheServerFilesAndUploadSendsTheLocalFolder() throws Exception {
        records.requireView().findViewById(R.id.bottom_button_download).performClick();
        // The end of the transfer is seen only through the toast, so wait for it for up to 20 s.
        Device.waitFor(() -> "다운로드가 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("전자동의서 서버 공지사항\n", read(new File(JAITSIGN + "download/공지사항.txt")));
        assertEquals("서식 목록은 로그인 후 자동으로 내려받습니다.\n", read(new File(JAITSIGN + "download/서식안내.txt")));
        // No .tmp copy is left beside the finished file.
        assertFalse(new File(JAITSIGN + "download/공지사항.txt.tmp").exists());
        // the progress dialog reached 100% and is closed
        assertTrue(main.appHelper.sizeText.getText().toString().startsWith("100% "));
        assertFalse(main.appHelper.dialog.isShowing());
        // files already held are not fetched again
        records.requireView().findViewById(R.id.bottom_button_download).performClick();
        Device.waitFor(() -> "다운로드할 파일이 없습니다.".equals(ShadowToast.getTextOfLatestToast()), 20000);

        // upload: the files of the local temp-save folder land on the server
        File folder = new File(main.docTempSaveDir);
        // The temp-save folder may not exist yet on a fresh device, so it is created.
        folder.mkdirs();
        byte[] content = "임시저장 내용".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(folder, "draft_1.txt").toPath(), content);
        // A binary file checks that bytes arrive unchanged, not only text.
        Files.write(new File(folder, "draft_2.txt").toPath(), new byte[]{1, 2, 3});
        records.requireView().findViewById(R.id.bottom_button_upload).performClick();
        Device.waitFor(() -> "업로드가 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // sharedFile returns the bytes the server stored under that name.
        assertArrayEquals(content, server.sharedFile("draft_1.txt"));
        assertArrayEquals(new byte[]{1, 2, 3}, server.sharedFile("draft_2.txt"));
        assertTrue(main.appHelper.sizeText.getText().toString().startsWith("100% "));
        assertFalse(main.appHelper.dialog.isShowing());
    }

    @Test
    public void withoutStoragePermissionTheSettingsScreenIsOpenedAndNothingSyncs() {
        // all-files access as on a fresh install: app op at its default and the permission not granted
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        shadowOf(app).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Clears earlier start requests so that the next one read is the permission prompt.
        clearStartedActivities();
        records.requireView().findViewById(R.id.bottom_button_download).performClick();
        Device.waitFor(() -> "저장소 권한 설정 화면을 열었습니다.".equals(ShadowToast.getTextOfLatestToast()), 20000);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", prompt.getAction());
        // The prompt targets this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), prompt.getDataString());
        assertFalse(new File(JAITSIGN + "download/공지사항.txt").exists());
        // The progress dialog is never created when the permission is missing.
        assertNull(main.appHelper.dialog);

        // the sync ended, so the next press is not refused as "already running"
        new File(main.docTempSaveDir).mkdirs();
        records.requireView().findViewById(R.id.bottom_button_upload).performClick();
        // A second prompt shows that the previous sync was released.
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000);
        assertEquals("저장소 권한 설정 화면을 열었습니다.", ShadowToast.getTextOfLatestToast());
    }
}

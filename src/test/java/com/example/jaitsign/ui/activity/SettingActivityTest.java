/*
 * Exercises the hidden settings screen end to end. Before each test, favourites and one autoset
 * are saved and the doctor logs in; then SettingActivity is opened through the user name. The
 * tests drive three parts of the screen: saving connection settings, the ping test against local
 * sockets, and the confirmed deletion of favourites and autosets. Sockets opened for the ping
 * cases are kept in listeners and clients and closed after each test. openSettings clears earlier
 * start requests first, so the intent it reads is the one the seventh tap started.
 */
package com.example.jaitsign.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import filesync.PrefsFileStore;
import stubs.host.Device;
import stubs.host.RunningApp;

/** J18: the hidden settings screen, opened by seven quick taps on the user name of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends RunningApp {

    /**
     * The app's folder in device storage; the older favourite and autoset files are placed under
     * it.
     */
    private static final String JAITSIGN = Device.STORAGE + "/jaitsign/";
    // ConnectClickListener rewrites 127.0.0.1/localhost to the emulator's host address 10.0.2.2, so the
    // ping tests use another loopback address.
    private static final String PING_HOST = "127.0.0.2";

    private MainActivity main;
    /**
     * Server and client sockets opened by a test, closed in closeSockets so their ports do not
     * stay bound into later tests.
     */
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();

    @Before
    public void openMain() throws Exception {
        // favourites and an autoset, also left in the older files PrefsFileStore falls back to
        PrefsFileStore.saveFavorites("F100-F200-");
        PrefsFileStore.saveAutosets("세트1,F100,F200,-");
        write(JAITSIGN + "doc_favorite/favorites.txt", "F100-F200-");
        write(JAITSIGN + "doc_autoset/autosets.txt", "세트1,F100,F200,-");
        // Login runs after both stores are written, so MainActivity loads the two favourites and
        // the autoset when it starts.
        main = logIn("doctor");
        // Gives that loading time to finish before tests read favoriteCodes and dbHelper.
        Device.settle(500);
    }

    @After
    public void closeSockets() throws Exception {
        for (Socket s : clients) s.close();
        for (ServerSocket s : listeners) s.close();
    }

    @Test
    public void sevenTapsOpenSettingsWhichSavesTheConnectionSettings() {
        SettingActivity settings = openSettings();
        ((EditText) settings.findViewById(R.id.editServerId)).setText(" cst96 ");
        ((EditText) settings.findViewById(R.id.editHostName)).setText("hospital.example");
        ((EditText) settings.findViewById(R.id.editServerIp)).setText("127.0.0.3:8080");
        CheckBox refresh = settings.findViewById(R.id.chkRefreshDate);
        refresh.performClick();
        // Ticking the box updates the notice at once, before anything is saved.
        assertTrue(((TextView) settings.findViewById(R.id.txtRefreshNotice)).getText().toString().contains("오늘 날짜로 갱신"));
        settings.findViewById(R.id.btnSaveSettings).performClick();

        assertEquals("저장되었습니다", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // The address is read through PrefsFileStore.getIp; the id and host name are read from the
        // shared preferences under their keys.
        assertEquals("127.0.0.3:8080", PrefsFileStore.getIp());
        assertTrue(PrefsFileStore.isTempSaveRefreshed());
        // The id was typed with spaces around it; only the trimmed value is stored.
        assertEquals("cst96", prefs().getString(PrefsFileStore.SHARED_PREF_ID, ""));
        assertEquals("hospital.example", prefs().getString("shared_pref_Hosname", ""));
        // the next opening shows what was saved, and unticking explains the other choice
        SettingActivity again = openSettings();
        assertEquals("127.0.0.3:8080", ((EditText) again.findViewById(R.id.editServerIp)).getText().toString());
        CheckBox refreshAgain = again.findViewById(R.id.chkRefreshDate);
        // The box reopens ticked because the refresh choice was saved.
        assertTrue(refreshAgain.isChecked());
        refreshAgain.performClick();
        again.findViewById(R.id.btnSaveSettings).performClick();
        assertFalse(PrefsFileStore.isTempSaveRefreshed());
        assertEquals("임시저장 동의서도 기존 날짜 유지", ((TextView) again.findViewById(R.id.txtRefreshNotice)).getText().toString());
    }

    @Test
    public void pingTestReportsOpenAndClosedPortsAndStopEndsARunningTest() throws Exception {
        SettingActivity settings = openSettings();
        EditText host = settings.findViewById(R.id.editServerIp);
        TextView button = settings.findViewById(R.id.btnTestIp);
        TextView status = settings.findViewById(R.id.txtPingStatus);

        // nothing typed: told, no test starts
        host.setText("");
        button.performClick();
        assertEquals("IP를 입력하세요", ShadowToast.getTextOfLatestToast());
        // The button keeps its idle label, so no test started.
        assertEquals("핑 테스트", button.getText().toString());

        // a listening port: connects succeed (scheme and path are stripped)
        ServerSocket open = listen(50);
        host.setText("http://" + PING_HOST + ":" + open.getLocalPort() + "/jaitsign");
        String result = ping(button, host, status);
        // Only the prefix of the result is fixed; the whole text is passed as the assertion
        // message so that a failure shows it.
        assertTrue(result, result.startsWith("[완료] 성공 "));
        assertEquals(Color.parseColor("#388E3C"), status.getCurrentTextColor());

        // a closed port: every connect fails
        ServerSocket closed = listen(50);
        // The port is bound and then closed, so nothing listens on it; the number is reused by the
        // last check.
        int closedPort = closed.getLocalPort();
        closed.close();
        host.setText(PING_HOST + ":" + closedPort);
        assertEquals("실패: 연결 불가", ping(button, host, status));
        assertEquals(Color.parseColor("#D32F2F"), status.getCurrentTextColor());

        // a port that never answers (its accept queue is full): Stop ends the running test
        ServerSocket silent = listen(1);
        for (int i = 0; i < 3; i++) {
            Socket s = new Socket();
            // Added before connecting so the socket is closed in closeSockets even if connect
            // throws.
            clients.add(s);
            try {
                s.connect(new InetSocketAddress(PING_HOST, silent.getLocalPort()), 200);
            } catch (Exception ignored) {
            }
        }
        host.setText(PING_HOST + ":" + silent.getLocalPort());
        button.performClick();
        // The same button becomes the stop control while a test runs.
        assertEquals("중지", button.getText().toString());
        // once the test shows progress, Stop
        Device.waitFor(() -> status.getText().toString().startsWith("진행: 1/15"), 5000);
        button.performClick();
        // After Stop the button is disabled until the running attempt ends, then enabled again
        // with the cancelled status.
        assertFalse(button.isEnabled());
        Device.waitFor(() -> button.isEnabled(), 5000);
        assertEquals("취소됨 (응답 없음)", status.getText().toString());
        assertEquals("핑 테스트", button.getText().toString());
        assertTrue(host.isEnabled());

        // and a new test can start after a stopped one
        host.setText(PING_HOST + ":" + closedPort);
        // A stopped test leaves nothing that blocks a new run: the closed port fails as before.
        assertEquals("실패: 연결 불가", ping(button, host, status));
    }

    @Test
    public void deleteAllEmptiesFavouritesAndAutosetsOnlyAfterConfirmation() {
        // Both stores were loaded at login: two favourite codes and one autoset in dbHelper.
        assertEquals(List.of("F100", "F200"), MainActivity.favoriteCodes);
        assertEquals(1, main.dbHelper.allItems.size());
        SettingActivity settings = openSettings();
        TextView favouritesCount = settings.findViewById(R.id.txtFavoritesCount);
        TextView autosetsCount = settings.findViewById(R.id.txtAutosetsCount);
        assertEquals("저장된 항목 2개", favouritesCount.getText().toString());
        assertEquals("저장된 항목 1개", autosetsCount.getText().toString());

        // "취소" deletes nothing
        settings.findViewById(R.id.btnDeleteFavorites).performClick();
        answer("즐겨찾기를 모두 삭제하시겠습니까?", DialogInterface.BUTTON_NEGATIVE, "취소");
        settings.findViewById(R.id.btnDeleteAutosets).performClick();
        answer("오토셋을 모두 삭제하시겠습니까?", DialogInterface.BUTTON_NEGATIVE, "취소");
        assertEquals("F100-F200-", PrefsFileStore.getFavorites());
        assertEquals("세트1,F100,F200,-", PrefsFileStore.getAutosets());
        assertEquals(2, MainActivity.favoriteCodes.size());

        // "삭제" empties each, for good, and the main screen reloads
        settings.findViewById(R.id.btnDeleteFavorites).performClick();
        answer("즐겨찾기를 모두 삭제하시겠습니까?", DialogInterface.BUTTON_POSITIVE, "삭제");
        assertEquals("저장된 항목 0개", favouritesCount.getText().toString());
        assertEquals("모두 삭제되었습니다.", ((TextView) settings.findViewById(R.id.txtFavoritesResult)).getText().toString());
        assertEquals("", PrefsFileStore.getFavorites());
        assertTrue(MainActivity.favoriteCodes.isEmpty());
        // Deleting favourites also clears the favourite mark of every list item, not only the
        // stored codes.
        for (CodeName item : main.listAdapter.allItems) {
            assertFalse(item.getCode(), item.isFavorite());
        }
        // The autoset survives the favourite delete, so the two deletions are independent.
        assertEquals(1, main.dbHelper.allItems.size());

        settings.findViewById(R.id.btnDeleteAutosets).performClick();
        answer("오토셋을 모두 삭제하시겠습니까?", DialogInterface.BUTTON_POSITIVE, "삭제");
        assertEquals("저장된 항목 0개", autosetsCount.getText().toString());
        assertEquals("", PrefsFileStore.getAutosets());
        assertTrue(main.dbHelper.allItems.isEmpty());
        // The older files are gone too, so PrefsFileStore has nothing left to fall back to.
        assertFalse(new File(JAITSIGN + "doc_favorite/favorites.txt").exists());
        assertFalse(new File(JAITSIGN + "doc_autoset/autosets.txt").exists());
    }

    /** Taps the user name seven times, as the user would, and starts the screen that opens. */
    private SettingActivity openSettings() {
        // Clears earlier start requests so that the next started activity read below is the
        // settings screen.
        clearStartedActivities();
        TextView user = main.findViewById(R.id.txt_user);
        for (int i = 0; i < 6; i++) {
            user.performClick();
        }
        // Six taps only count down with a toast and start nothing.
        assertEquals("설정창까지 1회", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        user.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records the intent without starting it, so the activity is built from it
        // here.
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /** Starts a ping test and returns the result it shows once the button is back. */
    private static String ping(TextView button, EditText host, TextView status) {
        button.performClick();
        assertEquals("중지", button.getText().toString());
        assertFalse(host.isEnabled());
        // The test is over when the button shows its idle label again, within at most 10 s.
        Device.waitFor(() -> "핑 테스트".contentEquals(button.getText()), 10000);
        assertTrue(button.isEnabled());
        assertTrue(host.isEnabled());
        return status.getText().toString();
    }

    private ServerSocket listen(int backlog) throws Exception {
        // Port 0 picks a free port, and binding to PING_HOST keeps the socket off the address that
        // would be rewritten.
        ServerSocket socket = new ServerSocket(0, backlog, InetAddress.getByName(PING_HOST));
        listeners.add(socket);
        return socket;
    }

    /**
     * Checks the latest dialog's message and the label of the chosen button, presses it, then
     * waits 100 ms for its handler to run.
     */
    private static void answer(String message, int which, String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, dialogMessage(dialog));
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        Device.settle(100);
    }

    private android.content.SharedPreferences prefs() {
        // The app's own preference store, where the settings screen saves the id and host name.
        return prefs.PreferenceStore.get(app);
    }
}

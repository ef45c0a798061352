/*
 * Settings screen that fills its fields from PreferenceStore and PrefsFileStore and gives each
 * button a listener object built with this activity and the views that listener needs. The public
 * fields and helpers (noticeView, the ping flags and executor, textOf, showConfirmDialog,
 * showResult, reloadSettings, finishSettings) are there for code outside this class. showCounts
 * recounts the saved favorites and autosets from PrefsFileStore text, and onDestroy raises
 * stopRequested and shuts the executor down.
 */
package com.example.jaitsign.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.jaitsign.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.eform.DialogClickListener;
import app.eform.ToggleChangeListener;
import app.ui2.ConnectClickListener;
import app.ui2.DeleteAllListener;
import app.ui2.DeleteFavoritesListener;
import app.ui2.SaveSettingsListener;
import base.ActivityHolder;
import c3.MaterialDialogBuilder;
import filesync.PrefsFileStore;
import prefs.PreferenceStore;

// 숨은 설정 화면 (사용자명 7회 클릭): 접속설정 저장, 핑 테스트, 임시저장 날짜 갱신, 즐겨찾기/오토셋 모두 삭제
public class SettingActivity extends ActivityHolder {

    // 임시저장 날짜 갱신 체크박스 설명
    public TextView noticeView;
    // 핑 테스트 진행 중 / 중지 요청 (작업스레드와 함께 읽는다)
    public volatile boolean pingTestRunning;
    public volatile boolean stopRequested;
    public Future<?> pingFuture;
    /**
     * One worker thread, so tasks submitted here run one after another; it lives as long as the
     * activity and is shut down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public TextView favoritesCount, autosetsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TextInputEditText editServerId = findViewById(R.id.editServerId);
        TextInputEditText editHostName = findViewById(R.id.editHostName);
        TextInputEditText editServerIp = findViewById(R.id.editServerIp);
        CheckBox chkRefreshDate = findViewById(R.id.chkRefreshDate);
        noticeView = findViewById(R.id.txtRefreshNotice);
        MaterialButton btnTestIp = findViewById(R.id.btnTestIp);
        TextView txtPingStatus = findViewById(R.id.txtPingStatus);
        favoritesCount = findViewById(R.id.txtFavoritesCount);
        TextView favoritesResult = findViewById(R.id.txtFavoritesResult);
        autosetsCount = findViewById(R.id.txtAutosetsCount);
        TextView autosetsResult = findViewById(R.id.txtAutosetsResult);

        // 저장된 값 표시
        editServerId.setText(PreferenceStore.get(this).getString(PrefsFileStore.SHARED_PREF_ID, ""));
        // The host name key is written out here, unlike the other keys, which come from
        // PrefsFileStore constants.
        editHostName.setText(PreferenceStore.get(this).getString("shared_pref_Hosname", ""));
        editServerIp.setText(PrefsFileStore.getIp());
        chkRefreshDate.setChecked(PreferenceStore.get(this).getBoolean(PrefsFileStore.SHARED_PREF_TEMP_SAVE_REFRESH_DATE, false));
        // Calling onCheckedChanged by hand applies the saved state once, because setChecked above
        // ran before any listener was attached and so told no one.
        ToggleChangeListener toggleListener = new ToggleChangeListener(this, 1);
        toggleListener.onCheckedChanged(chkRefreshDate, chkRefreshDate.isChecked());
        chkRefreshDate.setOnCheckedChangeListener(toggleListener);

        // Each listener gets the activity and the views it reads or updates, so the work of these
        // buttons lives in those listener classes.
        findViewById(R.id.btnSaveSettings).setOnClickListener(
                new SaveSettingsListener(this, editServerId, editHostName, editServerIp, chkRefreshDate));
        btnTestIp.setOnClickListener(new ConnectClickListener(this, editServerIp, btnTestIp, txtPingStatus));
        findViewById(R.id.btnDeleteFavorites).setOnClickListener(
                new DeleteFavoritesListener(this, favoritesCount, favoritesResult));
        findViewById(R.id.btnDeleteAutosets).setOnClickListener(
                new DeleteAllListener(this, autosetsCount, autosetsResult));
        showCounts();
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before shutdownNow so a task that reads it sees the stop; shutdownNow
        // then interrupts the running task and drops queued ones.
        stopRequested = true;
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * 입력값 (앞뒤 공백 제거, 없으면 "")
     */
    public static String textOf(TextInputEditText input) {
        if (input == null || input.getText() == null) {
            return "";
        }
        return input.getText().toString().trim();
    }

    /**
     * "취소"/"삭제" 확인창, 삭제를 누르면 onConfirm 실행
     */
    public void showConfirmDialog(String message, Runnable onConfirm) {
        MaterialDialogBuilder builder = new MaterialDialogBuilder(this);
        builder.setMessage(message);
        builder.setCancelButton();
        builder.setDeleteButton(new DialogClickListener(1, onConfirm));
        builder.show();
    }

    /**
     * 모두 삭제 결과 표시
     */
    public static void showResult(TextView countView, TextView resultView) {
        // The count is set to 0 as text, without reading storage again.
        countView.setText("저장된 항목 0개");
        resultView.setText("모두 삭제되었습니다.");
        resultView.setTextColor(Color.parseColor("#388E3C"));
    }

    /**
     * 저장된 개수를 다시 읽고, 메인화면이 즐겨찾기/오토셋을 다시 읽도록 알린다
     */
    public void reloadSettings() {
        showCounts();
        Intent intent = new Intent("com.example.jaitsign.PREF_DATA_CHANGED");
        // setPackage limits the broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void finishSettings() {
        finish();
    }

    public void showCounts() {
        favoritesCount.setText("저장된 항목 " + countEntries(PrefsFileStore.getFavorites(), "-") + "개");
        autosetsCount.setText("저장된 항목 " + countEntries(PrefsFileStore.getAutosets(), ",-") + "개");
    }

    /**
     * split takes a regular expression; "-" and ",-" hold no special characters, so they match
     * literally. Example: "a-b--c-" splits to a, b, an empty part and c (trailing empties are
     * dropped); the blank part is skipped and the count is 3. An empty text gives one empty part
     * and a count of 0.
     */
    public static int countEntries(String text, String separator) {
        int n = 0;
        for (String part : text.split(separator)) {
            if (!part.trim().isEmpty()) n++;
        }
        return n;
    }
}

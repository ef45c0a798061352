/*
 * Saves the settings form when clicked. The server ID goes to PrefsFileStore, while the two
 * address fields and the refresh checkbox go to the app-wide PreferenceStore, each in its own
 * edit. A toast confirms the save, and the activity's finishSettings is called only after every
 * value has been written.
 */
package app.ui2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.example.jaitsign.MainApplication;
import com.example.jaitsign.ui.activity.SettingActivity;
import com.google.android.material.textfield.TextInputEditText;

import filesync.PrefsFileStore;

import prefs.PreferenceStore;

public final class SaveSettingsListener implements View.OnClickListener {
    public final com.example.jaitsign.ui.activity.SettingActivity settings;
    public final CheckBox refreshCheckBox;
    public final TextInputEditText hostInput;
    public final TextInputEditText ipInput;
    public final TextInputEditText portInput;

    public SaveSettingsListener(SettingActivity settings, TextInputEditText hostInput, TextInputEditText ipInput, TextInputEditText portInput, CheckBox refreshCheckBox) {
        this.settings = settings;
        this.hostInput = hostInput;
        this.ipInput = ipInput;
        this.portInput = portInput;
        this.refreshCheckBox = refreshCheckBox;
    }

    /**
     * Input-to-key mapping follows the fields as passed: hostInput becomes the server ID, ipInput
     * the value under shared_pref_Hosname and portInput the value under shared_pref_ip. The
     * constructor's argument order therefore decides what is stored where.
     */
    @Override
    public final void onClick(View v) {
        // 1. 서버 ID 저장
        PrefsFileStore.saveId(SettingActivity.textOf(hostInput));

        // 2. 호스트 주소 저장
        PreferenceStore.get(MainApplication.getInstance()).edit().putString("shared_pref_Hosname", SettingActivity.textOf(ipInput)).apply();

        // 3. IP 저장
        PreferenceStore.get(MainApplication.getInstance()).edit().putString("shared_pref_ip", SettingActivity.textOf(portInput)).apply();

        // 4. 체크박스 설정 저장
        PreferenceStore.get(MainApplication.getInstance()).edit().putBoolean("shared_pref_temp_save_refresh_date", refreshCheckBox.isChecked()).apply();

        // 완료 토스트 표시
        Toast.makeText(settings, "저장되었습니다", Toast.LENGTH_SHORT).show();
        settings.finishSettings();
    }
}

package app.ui2;

import android.widget.TextView;

import com.example.jaitsign.MainApplication;
import com.example.jaitsign.ui.activity.SettingActivity;

import java.io.File;

import prefs.PreferenceStore;

/**
 * Clears saved autosets from the preference store and from both files PrefsFileStore.getAutosets
 * reads, then refreshes the settings screen (the twin of FavoritesResetTask).
 */
public final class AutosetResetTask implements Runnable {
    public final SettingActivity activity;
    public final TextView resultView;
    public final TextView statusView;

    public AutosetResetTask(SettingActivity activity, TextView resultView, TextView statusView) {
        this.activity = activity;
        this.resultView = resultView;
        this.statusView = statusView;
    }

    @Override
    public final void run() {
        PreferenceStore.get(MainApplication.getInstance())
                .edit()
                .remove("shared_pref_autosets")
                .apply();
        // The file mirror and the older fallback file, so nothing restores the autosets
        for (String path : new String[]{"/storage/emulated/0/jaitsign/favorite/autosets.txt",
                "/storage/emulated/0/jaitsign/doc_autoset/autosets.txt"}) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
        SettingActivity.showResult(this.resultView, this.statusView);
        activity.reloadSettings();
    }
}

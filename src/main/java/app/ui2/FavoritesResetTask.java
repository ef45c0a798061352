package app.ui2;

import android.widget.TextView;

import com.example.jaitsign.MainApplication;
import com.example.jaitsign.ui.activity.SettingActivity;

import java.io.File;

import prefs.PreferenceStore;

/**
 * Clears saved favorites from both the preference store and the external file, then refreshes the
 * settings screen.
 */
public final class FavoritesResetTask implements Runnable {
    public final SettingActivity activity;
    public final TextView resultView;
    public final TextView statusView;

    public FavoritesResetTask(SettingActivity activity, TextView resultView, TextView statusView) {
        this.activity = activity;
        this.resultView = resultView;
        this.statusView = statusView;
    }

    @Override
    public final void run() {
        // apply() writes to disk asynchronously, so this returns before the removal is persisted.
        PreferenceStore.get(MainApplication.getInstance())
                .edit()
                .remove("shared_pref_favorites")
                .apply();
        // Also delete the favorites file kept on external storage
        try {
            File legacyFile = new File("/storage/emulated/0/jaitsign/favorite/favorites.txt");
            if (legacyFile.exists()) {
                // A missing file is skipped. Any exception is printed and the reset still
                // finishes.
                legacyFile.delete();
            }
        } catch (Exception e) { e.printStackTrace(); }
        // The older mirror that PrefsFileStore.getFavorites falls back to goes too, or the
        // favorites would come back from it at the next read.
        try {
            File fallbackFile = new File("/storage/emulated/0/jaitsign/doc_favorite/favorites.txt");
            if (fallbackFile.exists()) {
                fallbackFile.delete();
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Runs after the removals so the reloaded settings no longer show favorites.
        SettingActivity.showResult(this.resultView, this.statusView);
        activity.reloadSettings();
    }
}

/*
 * Keeps favorites and autosets in SharedPreferences and mirrors them to text files on external
 * storage. Reads use the preference first. When it is empty, loadWithFallback tries the primary
 * file and then an older file, copies what it finds into the preference, and rewrites the primary
 * file if it differs. Saves write the preference and the primary file together, and syncFile
 * pushes a preference into its file. Other members hold the server IP, the user ID and a temp-save
 * refresh flag.
 */
package filesync;

import android.content.SharedPreferences;

import com.example.jaitsign.MainApplication;

import prefs.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public final class PrefsFileStore {

    public static final String SHARED_PREF_ID = "shared_pref_id";
    public static final String SHARED_PREF_IP = "shared_pref_ip";
    public static final String SHARED_PREF_FAVORITES = "shared_pref_favorites";
    public static final String SHARED_PREF_AUTOSETS = "shared_pref_autosets";
    public static final String SHARED_PREF_TEMP_SAVE_REFRESH_DATE = "shared_pref_temp_save_refresh_date";

    /**
     * Creates the favorite directory whatever folder filePath is in, then overwrites the file;
     * errors are printed and ignored.
     */
    public static void writeFile(String filePath, String content) {
        try {
            File dir = new File("/storage/emulated/0/jaitsign/favorite");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try (FileWriter fw = new FileWriter(filePath)) {
                fw.write(content);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins lines with single newlines, so a trailing newline is dropped and CRLF becomes LF. A
     * missing file or any read error returns an empty string.
     */
    public static String readFileText(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return "";
            }
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    if (sb.length() > 0) sb.append("\n");
                    sb.append(line);
                }
                return sb.toString();
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The fallback file is read only when the primary is missing or empty. Text that is found is
     * stored under prefKey and written to the primary path if that file differs, so fallback
     * content moves into the primary file. If both are empty, nothing is written and "" is
     * returned.
     */
    public static String loadWithFallback(String prefKey, String filePath, String fallback) {
        String text = readFileText(filePath);
        if (text == null || text.isEmpty()) {
            text = readFileText(fallback);
        }
        if (text != null && !text.isEmpty()) {
            PreferenceStore.get(MainApplication.getInstance()).edit().putString(prefKey, text).apply();
            String current = readFileText(filePath);
            if (!text.equals(current)) {
                writeFile(filePath, text);
            }
        }
        return text != null ? text : "";
    }

    public static String getFavorites() {
        String sharedPref = PreferenceStore.get(MainApplication.getInstance())
                .getString(SHARED_PREF_FAVORITES, "");
        if (sharedPref == null || sharedPref.isEmpty()) {
            return loadWithFallback(SHARED_PREF_FAVORITES,
                    "/storage/emulated/0/jaitsign/favorite/favorites.txt",
                    "/storage/emulated/0/jaitsign/doc_favorite/favorites.txt");
        }
        return sharedPref;
    }

    public static String getAutosets() {
        SharedPreferences sharedPreferences = PreferenceStore.get(MainApplication.getInstance());
        String autosetsSharedPref = sharedPreferences
                .getString(SHARED_PREF_AUTOSETS, "");

        if (autosetsSharedPref == null || autosetsSharedPref.isEmpty()) {
            return loadWithFallback(SHARED_PREF_AUTOSETS,
                    "/storage/emulated/0/jaitsign/favorite/autosets.txt",
                    "/storage/emulated/0/jaitsign/doc_autoset/autosets.txt");
        }
        return autosetsSharedPref;
    }

    /**
     * On first use the key is absent, so false is stored and true is returned once. After that the
     * stored value is returned.
     */
    public static boolean isTempSaveRefreshed() {
        SharedPreferences sharedPreferences = PreferenceStore.get(MainApplication.getInstance());
        if (!sharedPreferences.contains(SHARED_PREF_TEMP_SAVE_REFRESH_DATE)) {
            sharedPreferences.edit().putBoolean(SHARED_PREF_TEMP_SAVE_REFRESH_DATE, false).apply();
            return true;
        }
        return sharedPreferences.getBoolean(SHARED_PREF_TEMP_SAVE_REFRESH_DATE, false);
    }

    public static void syncFile(String prefKey, String filePath) {
        File dir = new File("/storage/emulated/0/jaitsign/favorite");
        if (!dir.exists()) dir.mkdirs();

        SharedPreferences prefs = PreferenceStore.get(MainApplication.getInstance());
        String sharedPref = prefs.getString(prefKey, "");
        if (sharedPref == null) sharedPref = "";

        String fileContent = readFileText(filePath);

        // Do not overwrite an existing file with an empty preference value
        if (sharedPref.isEmpty() && fileContent != null && !fileContent.isEmpty()) {
            return;
        }

        // Writes the preference into the file only when they differ; an empty preference with a
        // missing or empty file counts as equal and writes nothing.
        if (!sharedPref.equals(fileContent)) {
            writeFile(filePath, sharedPref);
        }
    }

    public static String getIp() {
        SharedPreferences sharedPreferences = PreferenceStore.get(MainApplication.getInstance());
        // Uses the built-in default when no IP has been saved.
        return sharedPreferences.getString(SHARED_PREF_IP, "192.168.0.0");
    }

    public static void saveFavorites(String favorites) {
        // apply() commits the preference asynchronously, while the file write runs on the calling
        // thread.
        PreferenceStore.get(MainApplication.getInstance()).edit().putString(SHARED_PREF_FAVORITES, favorites).apply();
        writeFile("/storage/emulated/0/jaitsign/favorite/favorites.txt", favorites);
    }

    public static void saveAutosets(String autosets) {
        PreferenceStore.get(MainApplication.getInstance()).edit().putString(SHARED_PREF_AUTOSETS, autosets).apply();
        writeFile("/storage/emulated/0/jaitsign/favorite/autosets.txt", autosets);
    }

    public static void saveId(String value) {
        PreferenceStore.get(MainApplication.getInstance()).edit().putString(SHARED_PREF_ID, value).apply();
    }
}

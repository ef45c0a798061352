/*
 * Checks that PrefsFileStore keeps favourites and autosets both in the preference store and in
 * mirror text files under the storage folder, and reads them back. The first test saves both lists
 * and expects each getter, and each mirror file in favorite/, to hold the saved text. The second
 * test starts with empty preferences and checks the fallback order. A favourites mirror in
 * doc_favorite is read, stored in the preferences and copied to favorite/. For autosets, favorite/
 * is read ahead of doc_autoset/. With no source anywhere the getter gives an empty string.
 */
package filesync;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PreferenceStore;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class PrefsFileStoreTest {

    private static final String DIR = Device.STORAGE + "/jaitsign/";

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static void write(String path, String text) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void favouritesAndAutosetsAreSavedAndReadBackWithTheirMirrorFiles() throws Exception {
        Device.prepare();
        PrefsFileStore.saveFavorites("F01,F02");
        PrefsFileStore.saveAutosets("A1,-A2");
        assertEquals("F01,F02", PrefsFileStore.getFavorites());
        assertEquals("A1,-A2", PrefsFileStore.getAutosets());
        assertEquals("F01,F02", read(DIR + "favorite/favorites.txt"));
        assertEquals("A1,-A2", read(DIR + "favorite/autosets.txt"));
    }

    @Test
    public void emptyPreferencesFallBackToTheMirrorFiles() throws Exception {
        android.app.Application app = Device.prepare();
        // favourites only in the older doc_favorite mirror: read, cached and copied to favorite/
        write(DIR + "doc_favorite/favorites.txt", "F03\nF04\n");
        // The mirror's trailing newline is dropped, so "F03\nF04\n" is expected back as
        // "F03\nF04".
        assertEquals("F03\nF04", PrefsFileStore.getFavorites());
        assertEquals("F03\nF04", PreferenceStore.get(app).getString(PrefsFileStore.SHARED_PREF_FAVORITES, ""));
        assertEquals("F03\nF04", read(DIR + "favorite/favorites.txt"));
        // autosets: favorite/ wins over doc_autoset/
        write(DIR + "favorite/autosets.txt", "A3");
        write(DIR + "doc_autoset/autosets.txt", "A9");
        assertEquals("A3", PrefsFileStore.getAutosets());
        // nothing anywhere gives ""
        new File(DIR + "favorite/favorites.txt").delete();
        new File(DIR + "doc_favorite/favorites.txt").delete();
        // The preferences must be cleared as well, because the read above cached the favourites
        // there and the getter would still return them.
        PreferenceStore.get(app).edit().clear().commit();
        assertEquals("", PrefsFileStore.getFavorites());
    }
}

/*
 * Tests AppUtils' file retention, and its text fetch against a port with no listener. Retention is
 * checked on files whose names start with a time stamp from stamp. isOlderThanDays reads the
 * stamp, deleteExpiredFiles removes files of one extension that are older than a limit, and
 * deleteOldFiles keeps only the highest-sorting names, up to a count.
 */
package filesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * One day in milliseconds, 86,400,000, as a long so that products such as 31 * DAY =
     * 2,678,400,000 do not overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** The stamp the app puts at the front of saved file names, ageMillis ago. */
    private static String stamp(long ageMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.KOREA);
        // Fixed to Seoul time so the stamp does not depend on the zone of the machine running the
        // test.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return sdf.format(new Date(System.currentTimeMillis() - ageMillis));
    }

    private static File touch(File dir, String name) throws Exception {
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        return f;
    }

    @Test
    public void startUpRetentionDeletesOldFilesAndKeepsRecentOnes() throws Exception {
        // isOlderThanDays: the stamp against now minus the days
        assertTrue(AppUtils.isOlderThanDays(7, stamp(7 * DAY + 60_000)));
        assertFalse(AppUtils.isOlderThanDays(7, stamp(7 * DAY - 60_000)));
        // the dash-only form (device time zone)
        String dashOld = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.KOREA)
                .format(new Date(System.currentTimeMillis() - 31 * DAY));
        assertTrue(AppUtils.isOlderThanDays(30, dashOld));

        Context context = Device.prepare();
        File img = new File(Device.STORAGE, "jaitsign/img");
        assertTrue(img.mkdirs());
        // signatures kept 30 days, only jpg files are looked at
        File oldJpg = touch(img, stamp(31 * DAY) + "_sign.jpg");
        File newJpg = touch(img, stamp(29 * DAY) + "_sign.jpg");
        File oldPng = touch(img, stamp(31 * DAY) + "_sign.png");
        // The png is older than 30 days yet kept, because only files with the jpg extension are
        // checked.
        AppUtils.deleteExpiredFiles(context, img, "jpg", 30);
        assertFalse(oldJpg.exists());
        assertTrue(newJpg.exists());
        assertTrue(oldPng.exists());

        // temp documents: the 100 (here 5) highest names stay, the lowest go
        File temp = new File(Device.STORAGE, "jaitsign/temp");
        assertTrue(temp.mkdirs());
        // names is indexed by age in days, 1 to 7, so index 0 stays unused.
        String[] names = new String[8];
        for (int d = 1; d <= 7; d++) {
            // A larger age gives an earlier stamp, so names[7] sorts lowest and names[1] highest.
            names[d] = touch(temp, stamp(d * DAY) + ".txt").getName();
        }
        AppUtils.deleteOldFiles(context, temp, 5);
        String[] left = temp.list();
        Arrays.sort(left);
        assertEquals(5, left.length);
        // With 5 kept out of 7, the 7-day and 6-day files go, and the lowest name left is the
        // 5-day file.
        assertEquals(names[5], left[0]);
        // A limit above the file count deletes nothing.
        AppUtils.deleteOldFiles(context, temp, 100);
        assertEquals(5, temp.list().length);
    }

    @Test
    public void fetchTextAnswersNonconnectWhenNothingListens() throws Exception {
        int port;
        // The port is bound and closed at once, so the request meets a refused connection.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        // fetchText reports the failure as the string "nonconnect" instead of throwing.
        assertEquals("nonconnect",
                AppUtils.fetchText("http://127.0.0.1:" + port + "/update_version/update_version.txt"));
    }
}

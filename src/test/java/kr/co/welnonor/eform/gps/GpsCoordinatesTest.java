/*
 * Checks GpsCoordinates.getGpsCoordinates against Robolectric's shadow location manager. With both
 * providers disabled it gives an empty string. With both enabled and both holding a fix, the
 * network fix is used. It is printed as latitude and longitude with six decimals, joined by a
 * comma and with a dot as the decimal mark, even under a locale that writes a decimal comma. An
 * enabled provider with no fix, or a call from a thread without a looper, also gives an empty
 * string rather than zeroes.
 */
package kr.co.welnonor.eform.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsCoordinatesTest {

    private static Location fix(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void networkFixWinsOverGpsAndNoProviderGivesEmptyText() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);

        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("", GpsCoordinates.getGpsCoordinates(context));

        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER, 1.5, 2.5));
        shadow.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 37.5665, 126.978));
        // 37.5665 and 126.978 padded to six decimals give 37.566500 and 126.978000; the GPS fix of
        // 1.5, 2.5 set just before is not used.
        assertEquals("37.566500,126.978000", GpsCoordinates.getGpsCoordinates(context));
        // a device in a language with a decimal comma gives the same text
        Locale language = Locale.getDefault();
        // GERMANY is set just before the try, so the finally always restores the default locale
        // for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("37.566500,126.978000", GpsCoordinates.getGpsCoordinates(context));
        } finally {
            Locale.setDefault(language);
        }
    }

    @Test
    public void noFixGivesEmptyTextNotZeroes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLocationManager shadow = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // enabled, but nothing known yet
        assertEquals("", GpsCoordinates.getGpsCoordinates(context));

        // asked from a thread without a looper, the update request throws: no fix is read
        shadow.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 37.5665, 126.978));
        String[] fromWorker = new String[1];
        // A plain Thread has no Looper prepared. The one-element array carries the worker's result
        // back, and join makes it visible to the test thread.
        Thread worker = new Thread(() -> fromWorker[0] = GpsCoordinates.getGpsCoordinates(context));
        worker.start();
        worker.join();
        assertEquals("", fromWorker[0]);
    }
}

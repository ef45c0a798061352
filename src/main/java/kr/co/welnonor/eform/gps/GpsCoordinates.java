package kr.co.welnonor.eform.gps;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Locale;

/**
 * <pre>
 * description    : GPS좌표를 가져오는 클래스
 * packageName    : kr.co.welnonor.eform.gps
 * fileName       : GpsCoordinates
 * </pre>
 */
public class GpsCoordinates extends Service implements LocationListener {

    //////////////////////////////////////////////Variables

    private Context context;    //Context

    /**
     * Flag for GPS status
     */
    private boolean isGPSEnabled = false;

    /**
     * Flag for network status
     */
    private boolean isNetworkEnabled = false;

    /**
     * Flag for location availability
     */
    private boolean isGetLocation = false;

    /**
     * Location
     */
    private Location location = null;

    /**
     * Latitude
     */
    private double latitude = 0.0;

    /**
     * Longitude
     */
    private double longitude = 0.0;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManager = null;

    ////////////////////////////////////////////Initializers

    /**
     * 생성자
     * @param context Context
     */
    public GpsCoordinates(Context context) {
        // The context must be set before initializeLocation(), which takes the LocationManager
        // from this context rather than from the service itself.
        this.context = context;
        this.initializeLocation();
    }

    ///////////////////////////////////////////Methods

    /**
     * Convert location to string
     * @return String
     */
    private String convertLocationToString() {
        String coordString = "";

        // Without a fix (none known yet, or the request failed) there are no coordinates to give.
        if (this.isGetLocation() && this.location != null) {
            // "%f" gives six decimals, e.g. 37.5665 and 126.978 become "37.566500,126.978000",
            // with a point whatever the device's language.
            coordString = String.format(Locale.US, "%f,%f", getLatitude(), getLongitude());
        }

        return coordString;
    }

    /**
     * Return GPS coordinated information
     * @param context Context
     * @return GPS coordinated information
     */
    public static String getGpsCoordinates(Context context) {
        // One-shot read: only the last known location at construction time is used, and the
        // listener is removed before returning.
        GpsCoordinates gpsCoord = new GpsCoordinates(context);
        // Returns "" when no provider is enabled or no fix is known, so callers must handle an
        // empty result.
        String coordStr = gpsCoord.convertLocationToString();
        // Unregisters the listener added in the constructor; without this the manager keeps
        // delivering updates to this object.
        gpsCoord.stopUsingGPS();

        return coordStr;
    }

    /**
     * Initialize gps, network location
     */
    @SuppressLint("MissingPermission")
    private void initializeLocation() {
        // Any failure, including a missing location permission, is caught and printed; location
        // then stays null, so no coordinates are given.
        try {
            this.locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            this.isGPSEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            this.isNetworkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // isGetLocation becomes true when a provider is enabled, even if neither provider has
            // a last known fix. In that case location stays null and the result is "".
            if (this.isGPSEnabled || this.isNetworkEnabled) {
                // Location Check
                this.isGetLocation = true;

                // if network is enabled
                if (this.isNetworkEnabled) {
                    // Updates are requested before the last known location is read. This listener
                    // ignores the updates, so only getLastKnownLocation() sets the coordinates.
                    this.locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            this);
                    if (this.locationManager != null) {
                        this.location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (this.location != null) {
                            this.latitude = this.location.getLatitude();
                            this.longitude = this.location.getLongitude();
                        }
                    }
                }

                // GPS is enabled and no location yet
                if (this.isGPSEnabled && this.location == null) {

                    // GPS is asked only when the network gave no last known location, so a network
                    // fix takes precedence over GPS.
                    this.locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            this);
                    if (this.locationManager != null) {
                        this.location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (this.location != null) {
                            this.latitude = this.location.getLatitude();
                            this.longitude = this.location.getLongitude();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops using the GPS. Call this function to stop using the GPS
     */
    public void stopUsingGPS() {
        if (this.locationManager != null) {
            // Removes this listener from every provider it was registered with, network and GPS
            // alike.
            this.locationManager.removeUpdates(GpsCoordinates.this);
        }
    }

    /**
     * Get latitude data
     * @return latitude data
     */
    public double getLatitude() {
        return this.latitude;
    }

    /**
     * Get location
     * @return location
     */
    public Location getLocation() {
        return this.location;
    }

    /**
     * Get longitude data
     * @return longitude data
     */
    public double getLongitude() {
        return this.longitude;
    }

    /**
     * Return location status
     * @return True if location is enabled, False otherwise
     */
    public boolean isGetLocation() {
        return this.isGetLocation;
    }

    /**
     * Left empty on purpose: later fixes never change latitude or longitude after construction.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the class is created with new and never started as a bound service.
        return null;
    }
}

package gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position when it is made (GPS first, then the network provider).
 * canGetLocation() is false when location is switched off or no fix is known yet; the caller must
 * hold the location permission.
 */
public class GpsHelper {

    private final LocationManager locationManager;
    private Location location;

    /**
     * Read only once. A later fix is never seen by this object, so a new one is needed to refresh.
     */
    public GpsHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (locationManager != null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // The network provider is asked only when GPS is off or has no last fix.
                if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (SecurityException e) {
            // No permission: no position.
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // Returns 0.0 when there is no position. Since 0,0 is a real coordinate, check
        // canGetLocation first.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    /**
     * Returns 0.0 both when there is no position and for a fix with no accuracy.
     */
    public float getAccuracy() {
        return location != null ? location.getAccuracy() : 0.0f;
    }
}

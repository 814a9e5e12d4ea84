package com.cytevik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import app.session.SessionStore;

import logging.AppLogger;

/**
 * Bound service that keeps the session's device location ("latitude,longitude") current for the
 * screens that send it with their requests. Screens bind to it, take the service from
 * {@link LocalBinder#getService()} and call {@link #requestLocationUpdates()} once the location
 * permission is granted and location is turned on.
 */
public class LocationUpdatesService extends Service {

    /**
     * Written to the crash-report log just before the exception is recorded; it is not used
     * anywhere else.
     */
    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    /** Desired interval between updates (10 seconds). */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;

    private final IBinder binder = new LocalBinder();

    private LocationManager locationManager;
    private SessionStore session;

    /**
     * One listener serves every provider, so the single removeUpdates call stops the GPS and the
     * network requests together.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewLocation(location);
        }
    };

    /** Binder for the clients: they run in the same process, so they get the service itself. */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This can be null. Both public methods then return without doing anything.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        session = new SessionStore(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Stores the last known location at once, then asks every enabled provider (GPS, network) for
     * updates. Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION: without it nothing is stored.
     */
    public void requestLocationUpdates() {
        if (locationManager == null) {
            return;
        }
        try {
            Location best = null;
            // GPS is checked first, but the fix that gets stored is the newer one by getTime(),
            // not the GPS one by preference.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Skips a provider that the device lacks or that is switched off, so it is neither
                // read nor registered.
                if (!locationManager.getAllProviders().contains(provider) || !locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
                // Adding the same listener again only replaces its request, so repeated calls are safe.
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_IN_MILLISECONDS, 0f, locationListener, Looper.getMainLooper());
            }
            // Stored at once so the session has a value before the first update. Later updates
            // arrive on the main looper and overwrite it.
            if (best != null) {
                onNewLocation(best);
            }
        } catch (SecurityException e) {
            // A missing permission ends up here. The tag goes to the report log first, then the
            // exception is recorded.
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
        }
    }

    /** Stops the updates started by requestLocationUpdates. */
    public void removeLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private void onNewLocation(Location location) {
        // Latitude 12.5 and longitude 77.25 are stored as "12.5,77.25". Double's string form is
        // used, so 0.0001 becomes "1.0E-4".
        session.setDeviceLocation(location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onDestroy() {
        // Updates are removed before super.onDestroy, so the listener stops writing to the session
        // once the service ends.
        removeLocationUpdates();
        super.onDestroy();
    }
}

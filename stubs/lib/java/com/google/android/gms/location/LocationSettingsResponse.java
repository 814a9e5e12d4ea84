// Stands in for Google Play services location (play-services-location / -base / -tasks), which needs the
// Play services app that Robolectric and plain devices lack: it answers from Android's LocationManager.
package com.google.android.gms.location;

/** The answer of a successful settings check: the device's location settings satisfy the request. */
public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}

// Stands in for Google Play services location (play-services-location / -base / -tasks), which needs the
// Play services app that Robolectric and plain devices lack: it answers from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}

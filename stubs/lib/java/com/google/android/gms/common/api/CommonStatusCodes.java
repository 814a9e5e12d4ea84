// Stands in for Google Play services location (play-services-location / -base / -tasks), which needs the
// Play services app that Robolectric and plain devices lack: it answers from Android's LocationManager.
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    /** The operation can be completed after the user acts (for example, turns location on). */
    public static final int RESOLUTION_REQUIRED = 6;

    protected CommonStatusCodes() {
    }
}

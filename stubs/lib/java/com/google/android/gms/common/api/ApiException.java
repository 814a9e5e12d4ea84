// Stands in for Google Play services location (play-services-location / -base / -tasks), which needs the
// Play services app that Robolectric and plain devices lack: it answers from Android's LocationManager.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    /**
     * Play services builds this from a Status object; this stub takes the code and message
     * directly.
     */
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

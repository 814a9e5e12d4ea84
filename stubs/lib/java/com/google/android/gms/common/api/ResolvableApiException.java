// Stands in for Google Play services location (play-services-location / -base / -tasks), which needs the
// Play services app that Robolectric and plain devices lack: it answers from Android's LocationManager.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    private final Intent resolution;

    public ResolvableApiException(int statusCode, String message, Intent resolution) {
        super(statusCode, message);
        this.resolution = resolution;
    }

    /** Opens the screen that resolves the failure; its result comes back to the activity's onActivityResult under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Play services sends a PendingIntent through startIntentSenderForResult; this stub starts
        // a plain Intent, so the result code comes from the settings screen.
        activity.startActivityForResult(resolution, requestCode);
    }
}

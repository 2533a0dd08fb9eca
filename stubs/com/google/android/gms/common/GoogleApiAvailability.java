// Plain stand-in for Google Play services' GoogleApiAvailability, written for this project's callers.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Reports the services' availability from a status a launcher can set.
 */
public final class GoogleApiAvailability {
    /** The status isGooglePlayServicesAvailable reports; a ConnectionResult code. */
    public static volatile int status = ConnectionResult.SUCCESS;

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    /**
     * A plain message dialog: requestCode is unused and no install or update is offered, unlike
     * the library's error dialog.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are unavailable (status " + errorCode + ").")
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }
}

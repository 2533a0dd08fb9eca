// Plain stand-in for Google Play services' ConnectionResult, written for this project's callers.
package com.google.android.gms.common;

/**
 * Status codes of the services' availability.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    private ConnectionResult() {
    }
}

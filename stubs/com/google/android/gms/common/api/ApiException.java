// Plain stand-in for Google Play services' ApiException, written for this project's callers.
package com.google.android.gms.common.api;

/**
 * A failed call, with its status code. The message is kept as given, null or empty included.
 */
public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Takes a bare code and message, whereas the library's constructor takes a Status.
     */
    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

// Plain stand-in for Google Play services' GoogleSignIn, written for this project's callers.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Keeps one signed-in account, set from a sign-in result and cleared by a sign-out.
 */
public final class GoogleSignIn {
    /** Action of the sign-in screen's intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    /** Result extra: the signed-in account's id. Its presence makes the result a success. */
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    /** Result extra: the failure's status code (12501, cancelled, when absent). */
    public static final String EXTRA_STATUS_CODE = "status_code";
    /** Result extra: the failure's message (may be absent). */
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    /** Status of a sign-in the user cancelled, or that returned no result. */
    private static final int SIGN_IN_CANCELLED = 12501;

    static volatile GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    /**
     * Ignores the context and returns the static field, so the sign-in is lost when the process
     * ends, unlike the library, which reads the sign-in saved on the device.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ACCOUNT_ID)) {
            account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID));
            return Task.forResult(account);
        }
        int status = SIGN_IN_CANCELLED;
        String message = null;
        if (data != null) {
            status = data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED);
            message = data.getStringExtra(EXTRA_STATUS_MESSAGE);
        }
        return Task.forException(new ApiException(status, message));
    }

    /**
     * Activity and options are ignored, unlike the library, whose client is set up by the options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}

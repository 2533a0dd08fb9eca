// Plain stand-in for Google Play services' GoogleSignInClient, written for this project's callers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Signs in and out against the account GoogleSignIn keeps.
 */
public final class GoogleSignInClient {
    /** Status of a silent sign-in with no account kept. */
    private static final int SIGN_IN_REQUIRED = 4;

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /**
     * Answers at once from the kept account, whereas the library's silent sign-in may contact the
     * services and refresh it.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.account;
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_REQUIRED, "Sign-in required"));
        }
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.account = null;
        return Task.forResult(null);
    }
}

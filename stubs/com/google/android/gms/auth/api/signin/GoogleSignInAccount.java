// Plain stand-in for Google Play services' GoogleSignInAccount, written for this project's callers.
package com.google.android.gms.auth.api.signin;

/**
 * The signed-in account, known by the id the sign-in result carried.
 */
public final class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

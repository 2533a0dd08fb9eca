// Plain stand-in for Google Play services' GoogleSignInOptions, written for this project's callers.
package com.google.android.gms.auth.api.signin;

/**
 * Sign-in options. The stand-in has one kind, the games sign-in.
 */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        /**
         * The given options are ignored and build returns fresh ones, unlike the library's
         * Builder, which copies them.
         */
        public Builder(GoogleSignInOptions options) {
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}

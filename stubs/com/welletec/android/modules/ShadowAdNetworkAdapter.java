// Plain stand-in for the game's native side of AdNetworkAdapter.c (a JNI method in the game's
// native library), as a Robolectric shadow. It prints each call and answers the two queries the
// Java side makes: 7 (isReady) and 6 (isAdAvailable), from fields a launcher can set.
package com.welletec.android.modules;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(AdNetworkAdapter.class)
public class ShadowAdNetworkAdapter {
    public static boolean ready;
    public static boolean adAvailable;

    @Implementation
    protected Object[] c(int code, Object[] parameters) {
        System.out.println("native c(" + code + ", " + Arrays.deepToString(parameters) + ")");
        switch (code) {
            case 6:
                return new Object[] { adAvailable };
            case 7:
                return new Object[] { ready };
            default:
                return null;
        }
    }
}

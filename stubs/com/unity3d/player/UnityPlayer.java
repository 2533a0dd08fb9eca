// Plain stand-in for the Unity engine's game view. UnitySendMessage prints the message that the
// engine would deliver to a game object.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }
}

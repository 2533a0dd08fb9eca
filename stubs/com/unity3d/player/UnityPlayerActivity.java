// Plain stand-in for the Unity engine's player activity (the engine is not part of this project).
// Like the engine, it creates the game view and shows it as the content.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    /**
     * Only onCreate is overridden here, while Unity's activity also passes pause, resume, destroy
     * and focus changes on to the player view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}

/*
 * Lists the activity callbacks that pass through the lifecycle classes: LifecycleActors fans each
 * one out to many actors, LifecycleBuffer holds them until it is released, and
 * DefaultLifecycleActor gives empty bodies to extend.
 */
package com.welletec.gametech.activity.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the activity callbacks that UnityPlayerLifecycleActivity forwards.
 */
public interface LifecycleActor {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Returns true when the actor consumed the event, so the default behaviour is skipped.
     */
    boolean onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onRestart();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);
}

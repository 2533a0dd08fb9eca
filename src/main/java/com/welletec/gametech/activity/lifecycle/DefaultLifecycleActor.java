/*
 * A no-op base for lifecycle actors: every callback body is empty, so a subclass overrides only
 * the callbacks it needs and stays silent for the rest.
 */
package com.welletec.gametech.activity.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * An actor that does nothing and consumes nothing; subclasses override what they need.
 */
public class DefaultLifecycleActor implements LifecycleActor {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the LifecycleActors agent go on to the next actor, and when no
        // actor answers true the agent reports the press as not consumed.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}

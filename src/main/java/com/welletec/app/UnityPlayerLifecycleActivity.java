/*
 * Hosts the Unity game view and forwards each activity lifecycle callback to a LifecycleBuffer
 * built from the shared actors in Lifecycle. onCreate publishes this activity, its application
 * context and the Unity view as the Lifecycle globals. It then wraps the view for banner ads and
 * creates the buffer. Later callbacks are forwarded only while this instance is still the
 * published gActivity, and onDestroy clears the globals only in that case. Unity calls awake to
 * tell the buffer, on the gHandler thread, that its precondition is met.
 */
package com.welletec.app;

import static com.welletec.gametech.activity.Lifecycle.gActivity;
import static com.welletec.gametech.activity.Lifecycle.gActors;
import static com.welletec.gametech.activity.Lifecycle.gApplicationContext;
import static com.welletec.gametech.activity.Lifecycle.gContentView;
import static com.welletec.gametech.activity.Lifecycle.gHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.welletec.android.modules.ADFBannerAdView;
import com.welletec.gametech.activity.lifecycle.LifecycleBuffer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityPlayerLifecycleActivity extends UnityPlayerActivity {
    private LifecycleBuffer buffer;

    // Called from Unity; marks the buffer's precondition as met on the lifecycle handler
    @Keep
    public void awake() {
        // Posted rather than run inline, so the buffer is touched only on the gHandler thread; the
        // null check covers an activity destroyed before the runnable runs.
        gHandler.post(new Runnable() {
            @Override
            public void run() {
                if (buffer != null) {
                    buffer.preconditionMet();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the instance currently stored in gActivity drives the buffer, so callbacks reaching
        // a replaced activity late are not forwarded.
        if (gActivity == this) {
            buffer.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Falls back to the default behaviour unless the buffer consumed the event
    @Override
    public void onBackPressed() {
        if (!buffer.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gActivity is set before any buffer call, because every forwarding method below checks
        // it.
        gActivity = this;
        gApplicationContext = getApplicationContext();
        // A View can have only one parent, so the Unity view is removed from its current parent
        // before it is placed inside the banner frame.
        gContentView = mUnityPlayer;
        // The banner frame wraps the game view and becomes the content, before the ad init needs it
        ((ViewGroup) gContentView.getParent()).removeView(gContentView);
        setContentView(ADFBannerAdView.encloseForBannerPlacement(this, gContentView));
        ADFBannerAdView.onCreate();
        buffer = new LifecycleBuffer(gActors.getAgent());
        buffer.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (buffer != null) {
            if (gActivity == this) {
                buffer.onDestroy();
            }
            // The reference is dropped even when another activity has taken over, so a runnable
            // posted by awake afterwards finds null and does nothing.
            buffer = null;
        }
        // A newer activity may already own the globals; clearing them only when this is still the
        // current one keeps its values intact.
        if (gActivity == this) {
            gActivity = null;
            gContentView = null;
            ADFBannerAdView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gActivity == this) {
            buffer.onPause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (gActivity == this) {
            buffer.onRestart();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (gActivity == this) {
            buffer.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gActivity == this) {
            buffer.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gActivity == this) {
            buffer.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (gActivity == this) {
            buffer.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gActivity == this) {
            buffer.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (gActivity == this) {
            buffer.onWindowFocusChanged(hasFocus);
        }
    }
}

/*
 * Holds static state shared across the app. The private constructor means the class is never
 * instantiated.
 */
package com.welletec.gametech.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.welletec.gametech.activity.lifecycle.LifecycleActors;

/**
 * Process-wide state shared by the activity, the actors and the bridges. gActivity and
 * gContentView belong to the current activity instance; gHandler runs on the main thread.
 */
public final class Lifecycle {
    /**
     * gActivity, gContentView and gApplicationContext start null, and nothing in this class
     * assigns them. gHandler and gActors are built when the class loads.
     */
    public static Activity gActivity;
    public static View gContentView;
    public static Context gApplicationContext;
    /**
     * Bound to the main looper, so whatever it posts runs on the main thread, whichever thread
     * posts it.
     */
    public static Handler gHandler = new Handler(Looper.getMainLooper());
    public static LifecycleActors gActors = new LifecycleActors();

    private Lifecycle() {
    }
}

/*
 * Turns per-activity start and stop callbacks into application start and stop events, using a flag
 * shared on ApplicationLifecycleHelper so that each event fires only when that flag changes state.
 */
package com.inmobi.cmp.di

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * This class registered to ActivityLifecycleCallbacks to detect the start and stop actions
 * of the application. 
 */
internal class ApplicationLifecycleHelperStartCallback(
    private val applicationLifecycleCallback: ApplicationLifecycleCallback
) : Application.ActivityLifecycleCallbacks {

    /**
     * Holds only the most recently started activity, weakly, so this callback does not keep it
     * alive.
     */
    private var activityRef: WeakReference<Activity>? = null

    override fun onActivityStarted(activity: Activity) {
        // On a switch from A to B, B starts before A stops, so the reference moves to B.
        if (activityRef == null || activityRef?.get() != activity) {
            if (!ApplicationLifecycleHelper.isApplicationStarted) {
                applicationLifecycleCallback.onApplicationStarted()
                ApplicationLifecycleHelper.isApplicationStarted = true
            }
            activityRef = WeakReference(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A's later stop no longer matches the reference and is ignored.
        if (activityRef?.get() == activity) {
            if (ApplicationLifecycleHelper.isApplicationStarted) {
                applicationLifecycleCallback.onApplicationStopped()
                ApplicationLifecycleHelper.isApplicationStarted = false
            }
            activityRef = null
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

}

/*
 * Shared test helpers. startCmp starts the library the way an app would, with empty lifecycle
 * hooks and a fixed GBC banner text that other tests assert against. loopUntil pumps Robolectric's
 * paused main looper so that asynchronous work posted there can finish.
 */
package com.inmobi.cmp

import android.os.Looper.getMainLooper
import com.google.gson.Gson
import com.inmobi.cmp.core.model.gbc.GBCBanner
import com.inmobi.cmp.core.model.gbc.GBCPurposeResponse
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.core.model.portalconfig.PortalConfig
import com.inmobi.cmp.di.ApplicationLifecycleCallback
import com.inmobi.cmp.stub.LogReceiver
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedLooper

/** Starts the library as an app does: [gvl], a config parsed from [config] JSON, logs to [receiver]. */
internal fun startCmp(receiver: LogReceiver, gvl: VendorList, config: String = "{}", callback: ChoiceCmpCallback? = null) {
    // With the default config "{}", Gson yields a PortalConfig with no fields set.
    ChoiceCmp.startChoice(
        RuntimeEnvironment.getApplication(), callback,
        object : ApplicationLifecycleCallback {
            override fun onApplicationStarted() {}
            override fun onApplicationStopped() {}
        },
        Gson().fromJson(config, PortalConfig::class.java), gvl, GBCPurposeResponse(GBCBanner("GBC text")), receiver.url
    )
}

/** Runs the paused main looper until [done] holds, for at most about five seconds. */
internal fun loopUntil(done: () -> Boolean) {
    val looper = shadowOf(getMainLooper()) as ShadowPausedLooper
    // Once done() holds, the remaining rounds skip the poll, so the helper does no more work. A
    // timeout does not throw, so it shows up only when the caller's next assertion fails.
    repeat(50) {
        if (!done()) {
            looper.poll(100)
            looper.idle()
        }
    }
}

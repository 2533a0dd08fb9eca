/*
 * Lets the host app hear foreground and background changes. ChoiceCmp.startChoice wraps the
 * callback in ApplicationLifecycleHelperStartCallback and registers that for activity lifecycle
 * events.
 */
package com.inmobi.cmp.di

/**
 * Told when the application comes to the foreground and when it leaves it.
 */
interface ApplicationLifecycleCallback {
    fun onApplicationStarted()

    fun onApplicationStopped()
}

internal object ApplicationLifecycleHelper {
    var isApplicationStarted = false
}

/*
 * Subclasses assert on printed text, so each test's output must start empty and the static flags
 * that decide its outcomes must start at the same values.
 */
package com.welletec.app;

import com.ironsource.mediationsdk.IronSource;
import com.welletec.android.modules.ShadowAdNetworkAdapter;
import com.welletec.gametech.activity.Lifecycle;
import com.welletec.gametech.activity.lifecycle.LifecycleActors;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Base of the app's tests: fresh shared state for each test, and what the native side and
 * UnitySendMessage print, captured.
 */
public abstract class UnityHost {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;

    @Before
    public void resetHost() {
        Lifecycle.gActors = new LifecycleActors();
        ShadowAdNetworkAdapter.ready = false;
        ShadowAdNetworkAdapter.adAvailable = false;
        IronSource.fill = true;
        IronSource.showFails = false;
        IronSource.rewardAfterClose = false;
        IronSource.cappedPlacements.clear();
        console = System.out;
        // Autoflush puts each println in the buffer at once, so printed() misses nothing. The old
        // stream was saved first so restoreConsole can put it back.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /** What was printed since the last call. */
    protected String printed() {
        String text = printed.toString();
        printed.reset();
        return text;
    }
}

/*
 * Robolectric tests of how UnityPlayerLifecycleActivity forwards lifecycle events and back presses
 * to the actors in Lifecycle.gActors, which globals Lifecycle keeps for the current instance, and
 * the frame that hosts the banner. The recording actor adds one word to calls for each callback,
 * and consumeBack sets its answer to a back press. UnityHost gives each test a fresh
 * LifecycleActors, so this actor is the only one registered.
 */
package com.welletec.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welletec.android.modules.ADFBannerAdView;
import com.welletec.android.modules.IronSourceAdapter;
import com.welletec.gametech.activity.Lifecycle;
import com.welletec.gametech.activity.lifecycle.DefaultLifecycleActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest extends UnityHost {
    private final List<String> calls = new ArrayList<>();
    private boolean consumeBack;

    /**
     * onStop is not overridden, so stop events never appear in calls.
     */
    private final DefaultLifecycleActor actor = new DefaultLifecycleActor() {
        @Override public void onCreate(Bundle savedInstanceState) { calls.add("create"); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public boolean onBackPressed() { calls.add("back"); return consumeBack; }
    };

    @Test
    public void callbacksWaitForAwakeThenGoStraightOn() {
        Lifecycle.gActors.addActor(actor);
        ActivityController<UnityPlayerLifecycleActivity> controller =
                Robolectric.buildActivity(UnityPlayerLifecycleActivity.class).setup();
        // setup runs the activity through create, start and resume, yet the actor hears nothing
        // before awake.
        assertTrue(calls.isEmpty());

        controller.get().awake();
        shadowOf(getMainLooper()).idle();
        // Idling after awake delivers the held callbacks in their order.
        assertEquals(List.of("create", "start", "resume"), calls);

        controller.pause();
        // Once awake, later events go straight through without waiting.
        assertEquals("pause", calls.get(3));
    }

    @Test
    public void backPressIsConsumedOnlyByAnActorThatSaysSo() {
        Lifecycle.gActors.addActor(actor);
        ActivityController<UnityPlayerLifecycleActivity> controller = Launcher.launch(new IronSourceAdapter());
        consumeBack = true;
        controller.get().onBackPressed();
        // An actor that returns true consumes the press, so the activity keeps running. Returning
        // false lets the default handling finish it, and the actor is asked both times.
        assertFalse(controller.get().isFinishing());

        consumeBack = false;
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertEquals(2, calls.stream().filter("back"::equals).count());
    }

    @Test
    public void anOlderInstanceIsDroppedAndLeavesTheNewerGlobals() {
        Lifecycle.gActors.addActor(actor);
        ActivityController<UnityPlayerLifecycleActivity> older = Launcher.launch(new IronSourceAdapter());
        ActivityController<UnityPlayerLifecycleActivity> newer =
                Robolectric.buildActivity(UnityPlayerLifecycleActivity.class).setup();
        newer.get().awake();
        shadowOf(getMainLooper()).idle();
        // Clearing removes the replayed events, so only those from the teardowns remain.
        calls.clear();

        // Tearing down the older instance reaches no actor and leaves Lifecycle's activity and
        // context pointing at the newer one.
        older.pause().stop().destroy();
        assertTrue(calls.isEmpty());
        assertSame(newer.get(), Lifecycle.gActivity);
        assertSame(newer.get().getApplicationContext(), Lifecycle.gApplicationContext);

        newer.pause().stop().destroy();
        // The newer instance's teardown is forwarded, with no stop because the actor ignores it,
        // and it clears the globals.
        assertEquals(List.of("pause", "destroy"), calls);
        assertEquals(null, Lifecycle.gActivity);
        assertEquals(null, Lifecycle.gContentView);
    }

    @Test
    public void theBannerFrameWrapsTheGameView() {
        ActivityController<UnityPlayerLifecycleActivity> controller =
                Robolectric.buildActivity(UnityPlayerLifecycleActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The frame exists right after setup, with no awake, and holds the game view first and the
        // banner column second.
        FrameLayout frame = (FrameLayout) content.getChildAt(0);

        assertSame(Lifecycle.gContentView, frame.getChildAt(0));
        assertTrue(frame.getChildAt(1) instanceof LinearLayout);
        assertTrue(ADFBannerAdView.getBannerView() != null);
    }
}

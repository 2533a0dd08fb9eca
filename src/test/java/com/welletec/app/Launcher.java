/*
 * Helpers shared by the app's tests, plus one test that runs the whole start sequence and a
 * rewarded show so its output can be read. launch and call both leave the main looper idle before
 * they return, so callers assert on a settled state.
 */
package com.welletec.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.welletec.android.modules.AdNetworkAdapter;
import com.welletec.android.modules.IronSourceAdapter;
import com.welletec.android.modules.ShadowAdNetworkAdapter;
import com.welletec.gametech.GameServicesBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The start: launches the activity and plays Unity's part (the native side's ad init, the game
 * services' initialize from another thread, awake), then one rewarded show from request to
 * result. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * The row holds a name, an application key and a third field. AdJobsTest shows init failing
     * when the key is empty and doing nothing when the name is not ironsource.
     */
    public static final String[] IRONSOURCE_ROW = {"ironsource", "app-key-1", "advertising-id"};

    /** Launches the activity; the native side's init, initialize() and awake() follow, as Unity does. */
    public static ActivityController<UnityPlayerLifecycleActivity> launch(IronSourceAdapter adapter) {
        ActivityController<UnityPlayerLifecycleActivity> controller =
                Robolectric.buildActivity(UnityPlayerLifecycleActivity.class).setup();
        // The rows sit inside their own Object[] because dispatch takes its whole parameter list
        // as one array: first the rows, then false.
        call(adapter, "dispatch", 0, new Object[] {new Object[] {IRONSOURCE_ROW}, false});
        initializeGameServices();
        controller.get().awake();
        // Runs whatever awake and the earlier steps posted.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Calls initialize() from a thread other than the main one, running the main looper meanwhile. */
    public static void initializeGameServices() {
        Thread unityThread = new Thread(GameServicesBridge::initialize);
        unityThread.start();
        // Joining the thread without idling could hang if initialize waits for work posted to the
        // main looper, which runs only when idled. yield gives the other thread time between
        // passes.
        while (unityThread.isAlive()) {
            shadowOf(getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Calls a private method of the adapter, as the native side does through JNI. */
    public static Object call(AdNetworkAdapter adapter, String name, int code, Object[] parameters) {
        try {
            // The method is looked up on AdNetworkAdapter because getDeclaredMethod ignores
            // inherited methods and the adapter passed in may be a subclass.
            Method method = AdNetworkAdapter.class.getDeclaredMethod(name, int.class, Object[].class);
            method.setAccessible(true);
            Object result = method.invoke(adapter, code, parameters);
            shadowOf(getMainLooper()).idle();
            return result;
        } catch (InvocationTargetException e) {
            // The target exception is unwrapped so a failure shows the adapter's own exception,
            // not the reflection wrapper.
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void start() {
        IronSourceAdapter adapter = new IronSourceAdapter();
        launch(adapter);
        System.out.println("-- rewarded show");
        ShadowAdNetworkAdapter.adAvailable = true;
        call(adapter, "dispatch", 1, new Object[] {0, 1});
        call(adapter, "dispatch", 2, new Object[] {0, 1, "", "user-1", ""});
        // Moving the clock two seconds lets delayed callbacks, such as the rewarded-close
        // fallback, print before the test ends.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}

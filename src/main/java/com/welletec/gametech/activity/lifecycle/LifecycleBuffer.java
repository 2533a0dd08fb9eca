/*
 * Queues lifecycle callbacks as closures until a single release point, then replays them on the
 * target and switches to direct delivery. The pending list doubles as the flag: non-null means
 * still holding and null means open. The switch happens once, in preconditionMet.
 */
package com.welletec.gametech.activity.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the callbacks until preconditionMet(), then passes them on to the target in the order they
 * came, and every later callback straight on. Used on one thread only.
 */
public class LifecycleBuffer implements LifecycleActor {
    private final LifecycleActor target;
    /**
     * Only preconditionMet sets this to null and nothing sets it back, so every method tells the
     * two modes apart by this null check alone.
     */
    private List<Runnable> pending = new ArrayList<>();

    public LifecycleBuffer(LifecycleActor target) {
        this.target = target;
    }

    public void preconditionMet() {
        if (pending != null) {
            List<Runnable> held = pending;
            // Cleared before the replay, so a callback that causes another callback on this buffer
            // during the loop runs at once instead of being added to the list being iterated. A
            // second preconditionMet call finds null and does nothing.
            pending = null;
            for (Runnable callback : held) {
                callback.run();
            }
        }
    }

    private void deliver(Runnable callback) {
        if (pending != null) {
            pending.add(callback);
        } else {
            callback.run();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The lambda captures the argument references at call time, so a held call reaches the
        // target with the same codes and Intent reference when it is replayed.
        deliver(() -> target.onActivityResult(requestCode, resultCode, data));
    }

    // A back press cannot wait for its answer, so before the precondition it is not consumed
    @Override
    public boolean onBackPressed() {
        return pending == null && target.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        deliver(() -> target.onCreate(savedInstanceState));
    }

    @Override
    public void onDestroy() {
        deliver(target::onDestroy);
    }

    @Override
    public void onPause() {
        deliver(target::onPause);
    }

    @Override
    public void onRestart() {
        deliver(target::onRestart);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        deliver(() -> target.onRestoreInstanceState(savedInstanceState));
    }

    @Override
    public void onResume() {
        deliver(target::onResume);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        deliver(() -> target.onSaveInstanceState(outState));
    }

    @Override
    public void onStart() {
        deliver(target::onStart);
    }

    @Override
    public void onStop() {
        deliver(target::onStop);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        deliver(() -> target.onWindowFocusChanged(hasFocus));
    }
}

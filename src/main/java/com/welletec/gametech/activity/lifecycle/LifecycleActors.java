/*
 * Fans each activity callback out to a list of actors through one agent object. The owner
 * registers actors with addActor and forwards its own callbacks to getAgent(). The agent is the
 * only LifecycleActor the caller has to hold, and each of its methods walks the same shared list.
 */
package com.welletec.gametech.activity.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered actors. The agent hands each callback to every actor registered at the time of
 * the call, in registration order, so actors added later receive the callbacks that follow.
 */
public class LifecycleActors {
    /**
     * A copy-on-write list lets addActor run while the agent is mid-loop. Each for-each walks a
     * snapshot, so an actor added during a callback, for example from inside another actor's
     * onCreate, misses that call and no ConcurrentModificationException is thrown. Duplicates are
     * not filtered, so adding one actor twice delivers every callback to it twice.
     */
    private final List<LifecycleActor> actors = new CopyOnWriteArrayList<>();
    /**
     * Created once per instance, so every getAgent() call returns the same object; it keeps no
     * state of its own beyond the enclosing list.
     */
    private final LifecycleActor agent = new LifecycleActor() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (LifecycleActor actor : actors) {
                actor.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Stops at the first actor that consumes the event
        @Override
        public boolean onBackPressed() {
            for (LifecycleActor actor : actors) {
                // A true from an earlier actor ends the walk, so with actors A then B where A
                // answers true, B never sees the press; with no actors registered the loop is
                // empty and the method returns false.
                if (actor.onBackPressed()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            for (LifecycleActor actor : actors) {
                actor.onCreate(savedInstanceState);
            }
        }

        @Override
        public void onDestroy() {
            for (LifecycleActor actor : actors) {
                actor.onDestroy();
            }
        }

        @Override
        public void onPause() {
            for (LifecycleActor actor : actors) {
                actor.onPause();
            }
        }

        @Override
        public void onRestart() {
            for (LifecycleActor actor : actors) {
                actor.onRestart();
            }
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            for (LifecycleActor actor : actors) {
                actor.onRestoreInstanceState(savedInstanceState);
            }
        }

        @Override
        public void onResume() {
            for (LifecycleActor actor : actors) {
                actor.onResume();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            for (LifecycleActor actor : actors) {
                actor.onSaveInstanceState(outState);
            }
        }

        @Override
        public void onStart() {
            for (LifecycleActor actor : actors) {
                actor.onStart();
            }
        }

        @Override
        public void onStop() {
            for (LifecycleActor actor : actors) {
                actor.onStop();
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            for (LifecycleActor actor : actors) {
                actor.onWindowFocusChanged(hasFocus);
            }
        }
    };

    public void addActor(LifecycleActor actor) {
        actors.add(actor);
    }

    public LifecycleActor getAgent() {
        return agent;
    }
}

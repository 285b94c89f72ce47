/*
 * Back presses of a ComponentActivity: they reach the newest enabled callback added for a started
 * lifecycle, else the activity's own back handling; the platform callback is registered while any
 * callback is enabled, and the system's gesture goes to the callback picked at its start.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import androidx.fragment.app.OnBackPressedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric builds a real ComponentActivity, so Activity's own back handling and its finishing
 * state can be checked.
 */
@RunWith(RobolectricTestRunner.class)
public class OnBackPressedDispatcherTest {

    /** Counts the back presses it is handed. */
    static final class Counting extends OnBackPressedCallback {
        /**
         * Counts handled presses, so a test can tell which callback a press reached.
         */
        int handled;

        Counting(boolean enabled) {
            super(enabled);
        }

        @Override
        public void handleOnBackPressed() {
            handled++;
        }
    }

    /**
     * JUnit makes a fresh instance per test, so each test gets its own activity, already resumed
     * by setup().
     */
    private final ActivityController<ComponentActivity> controller =
            Robolectric.buildActivity(ComponentActivity.class).setup();
    private final ComponentActivity activity = controller.get();
    private final OnBackPressedDispatcher dispatcher = activity.onBackPressedDispatcher;

    @Test
    public void backPressReachesNewestEnabledCallbackElseFinishes() {
        Counting older = new Counting(true);
        Counting newer = new Counting(true);
        dispatcher.addCallback(activity, older);
        dispatcher.addCallback(activity, newer);

        // The newer callback was added last, so it takes the press.
        activity.onBackPressed();
        assertEquals(1, newer.handled);
        assertEquals(0, older.handled);

        newer.setEnabled(false);
        activity.onBackPressed();
        assertEquals(1, older.handled);

        // With no callback enabled, the press falls back to Activity's own handling, which
        // finishes the activity.
        older.setEnabled(false);
        activity.onBackPressed();
        assertEquals(1, newer.handled);
        assertEquals(1, older.handled);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callbackFollowsItsLifecycle() {
        Counting callback = new Counting(true);
        dispatcher.addCallback(activity, callback);
        // Stopping moves the lifecycle to CREATED, below STARTED, so the callback leaves the list;
        // starting again brings it back.
        controller.pause().stop();
        assertFalse(dispatcher.onBackPressedCallbacks.contains(callback));
        controller.start();
        assertTrue(dispatcher.onBackPressedCallbacks.contains(callback));

        // Once destroyed, addCallback keeps nothing, and the press reaches no callback.
        controller.pause().stop().destroy();
        Counting late = new Counting(true);
        dispatcher.addCallback(activity, late);
        dispatcher.onBackPressed();
        assertEquals(0, late.handled);
        assertTrue(dispatcher.onBackPressedCallbacks.isEmpty());
    }

    @Test
    public void platformCallbackFollowsEnabledCallbacksAndGesture() {
        // A disabled callback alone leaves the platform callback unregistered; setEnabled(true)
        // runs enabledChangedCallback, which registers it.
        Counting first = new Counting(false);
        Counting second = new Counting(true);
        dispatcher.addCallback(activity, first);
        assertFalse(dispatcher.backInvokedCallbackRegistered);
        first.setEnabled(true);
        assertTrue(dispatcher.backInvokedCallbackRegistered);
        dispatcher.addCallback(activity, second);

        // The cast relies on the dispatcher's platform callback being the animation callback that
        // carries start, progress and cancel.
        OnBackAnimationCallback gesture = (OnBackAnimationCallback) dispatcher.onBackInvokedCallback;
        BackEvent event = new BackEvent(0f, 0f, 0f, BackEvent.EDGE_LEFT);
        // The start picks second, the newest enabled callback; disabling second afterwards does
        // not change the pick, and progress does nothing, so the invocation still reaches second.
        gesture.onBackStarted(event);
        second.setEnabled(false);
        gesture.onBackProgressed(event);
        gesture.onBackInvoked();
        assertEquals(1, second.handled);
        assertEquals(0, first.handled);

        // With second disabled, a new start picks first, and the cancel drops that pick.
        gesture.onBackStarted(event);
        assertEquals(first, dispatcher.pendingCallback);
        gesture.onBackCancelled();
        assertNull(dispatcher.pendingCallback);

        // With no callback enabled, the platform callback is unregistered again.
        first.setEnabled(false);
        assertFalse(dispatcher.backInvokedCallbackRegistered);
    }
}

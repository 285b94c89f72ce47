/*
 * A ComponentActivity's reportFullyDrawn is made inside the next draw pass, or on the next animation
 * frame while no draw listener is registered; the listener takes itself off once the report is
 * recorded, or on an idle draw past its deadline. Draws are played with dispatchOnDraw.
 */
package androidx.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewTreeFullyDrawnExecutorTest {
    private final ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();

    private boolean reported() {
        synchronized (activity.mFullyDrawnReporter.lock) {
            return activity.mFullyDrawnReporter.reportedFullyDrawn;
        }
    }

    private void draw() {
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
    }

    @Test
    public void reportIsMadeInsideNextDraw() {
        activity.setContentView(new View(activity));
        activity.reportFullyDrawn();
        assertFalse(reported());
        draw();
        assertTrue(reported());

        activity.mFullyDrawnReporter.reportedFullyDrawn = false;
        draw();
        assertFalse(reported());

        shadowOf(Looper.getMainLooper()).idle();
        activity.reportFullyDrawn();
        draw();
        assertFalse(reported());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reported());
    }

    @Test
    public void idleDrawPastDeadlineTakesListenerOff() {
        activity.setContentView(new View(activity));
        draw();
        assertTrue(activity.reportFullyDrawnExecutor.listenerAdded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        draw();
        assertFalse(activity.reportFullyDrawnExecutor.listenerAdded);
        shadowOf(Looper.getMainLooper()).idle();

        activity.reportFullyDrawn();
        draw();
        assertFalse(reported());
    }
}

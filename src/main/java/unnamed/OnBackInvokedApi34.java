/*
 * The platform back-animation API of API 34: makes an OnBackAnimationCallback that hands the
 * gesture's start, progress, invocation and cancellation to the given bridges.
 */
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import java.util.function.Consumer;

/**
 * The private constructor leaves INSTANCE as the only object.
 */
public final class OnBackInvokedApi34 {
    public static final OnBackInvokedApi34 INSTANCE = new OnBackInvokedApi34();

    private OnBackInvokedApi34() {
    }

    /**
     * Each platform method forwards to the matching argument. The dispatcher test passes start,
     * progress, invoked and cancelled to it through this one callback.
     */
    public OnBackAnimationCallback createCallback(Consumer<BackEvent> onBackStarted,
            Consumer<BackEvent> onBackProgressed, Runnable onBackInvoked, Runnable onBackCancelled) {
        return new OnBackAnimationCallback() {
            @Override
            public void onBackStarted(BackEvent backEvent) {
                // In the dispatcher test, a start picks the newest enabled callback as pending.
                onBackStarted.accept(backEvent);
            }

            @Override
            public void onBackProgressed(BackEvent backEvent) {
                onBackProgressed.accept(backEvent);
            }

            @Override
            public void onBackInvoked() {
                onBackInvoked.run();
            }

            @Override
            public void onBackCancelled() {
                // Cancelling clears the pending pick, as the dispatcher test checks.
                onBackCancelled.run();
            }
        };
    }
}

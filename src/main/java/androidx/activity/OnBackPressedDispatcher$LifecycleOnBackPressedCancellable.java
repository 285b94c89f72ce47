/*
 * Ties an OnBackPressedCallback to a lifecycle: the callback is on the dispatcher's stack while
 * the lifecycle is at least STARTED and off it below that; DESTROYED cancels the tie for good.
 * cancel takes the callback off the stack and stops observing. Each change ends in the
 * dispatcher's updateEnabledCallbacks.
 */
package androidx.activity;

import androidx.fragment.app.OnBackPressedCallback;

import java.util.function.Consumer;

import unnamed.Lifecycle;
import unnamed.LifecycleState;

public final class OnBackPressedDispatcher$LifecycleOnBackPressedCancellable implements Consumer<LifecycleState> {
    private final OnBackPressedDispatcher dispatcher;
    private final Lifecycle lifecycle;
    private final OnBackPressedCallback callback;

    public OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(OnBackPressedDispatcher dispatcher,
            Lifecycle lifecycle, OnBackPressedCallback callback) {
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.callback = callback;
        lifecycle.addObserver(this);
    }

    @Override
    public void accept(LifecycleState state) {
        if (state == LifecycleState.DESTROYED) {
            cancel();
            return;
        }
        if (state.compareTo(LifecycleState.STARTED) >= 0) {
            if (!dispatcher.onBackPressedCallbacks.contains(callback)) {
                dispatcher.onBackPressedCallbacks.add(callback);
            }
        } else {
            dispatcher.onBackPressedCallbacks.remove(callback);
        }
        dispatcher.updateEnabledCallbacks();
    }

    public void cancel() {
        lifecycle.removeObserver(this);
        dispatcher.onBackPressedCallbacks.remove(callback);
        callback.cancellables.remove(this);
        dispatcher.updateEnabledCallbacks();
    }
}

/*
 * Hands the start (id 0) and progress (id 1) of the platform's back gesture to a dispatcher. The
 * start makes the newest enabled callback pending, so the press that ends the gesture goes to it;
 * OnBackPressedCallback has no handler for progress.
 */
package unnamed;

import android.window.BackEvent;

import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.OnBackPressedCallback;

import java.util.ListIterator;
import java.util.function.Consumer;

public final class BackInvokedStartEndBridge implements Consumer<BackEvent> {
    private final OnBackPressedDispatcher dispatcher;
    private final int id;

    public BackInvokedStartEndBridge(OnBackPressedDispatcher dispatcher, int id) {
        this.dispatcher = dispatcher;
        this.id = id;
    }

    @Override
    public void accept(BackEvent event) {
        if (id != 0) {
            return;
        }
        dispatcher.pendingCallback = null;
        OnBackPressedCallbackStack callbacks = dispatcher.onBackPressedCallbacks;
        ListIterator<OnBackPressedCallback> iterator = callbacks.listIterator(callbacks.size());
        while (iterator.hasPrevious()) {
            OnBackPressedCallback callback = iterator.previous();
            if (callback.enabled) {
                dispatcher.pendingCallback = callback;
                return;
            }
        }
    }
}

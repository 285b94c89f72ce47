/*
 * Hands the platform's back events to a dispatcher: ids 0 and 2 are "back invoked" and press back
 * on the dispatcher, id 1 is "back cancelled" and drops the callback the gesture had picked.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

public final class BackInvokedCallbackBridge implements Runnable {
    private final OnBackPressedDispatcher dispatcher;
    private final int id;

    public BackInvokedCallbackBridge(OnBackPressedDispatcher dispatcher, int id) {
        this.dispatcher = dispatcher;
        this.id = id;
    }

    @Override
    public void run() {
        if (id == 1) {
            dispatcher.pendingCallback = null;
        } else {
            dispatcher.onBackPressed();
        }
    }
}

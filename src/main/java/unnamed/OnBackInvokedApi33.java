/*
 * The platform back-invoked API of API 33: makes a callback that runs a bridge, and registers or
 * unregisters it on an OnBackInvokedDispatcher.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class OnBackInvokedApi33 {
    public static final OnBackInvokedApi33 INSTANCE = new OnBackInvokedApi33();

    private OnBackInvokedApi33() {
    }

    public OnBackInvokedCallback createCallback(Runnable onBackInvoked) {
        return onBackInvoked::run;
    }

    public void register(OnBackInvokedDispatcher dispatcher, int priority, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    public void unregister(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}

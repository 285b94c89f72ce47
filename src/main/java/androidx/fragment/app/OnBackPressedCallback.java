/*
 * A back-press handler for OnBackPressedDispatcher. Only an enabled callback is handed the back
 * press; setEnabled runs enabledChangedCallback so the dispatcher's platform registration follows,
 * and remove cancels every tie that addCallback made.
 */
package androidx.fragment.app;

import androidx.activity.OnBackPressedDispatcher.LifecycleOnBackPressedCancellable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class OnBackPressedCallback {
    public boolean enabled;
    public final List<LifecycleOnBackPressedCancellable> cancellables =
            new CopyOnWriteArrayList<>();
    public Runnable enabledChangedCallback;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabledChangedCallback != null) {
            enabledChangedCallback.run();
        }
    }

    public final void remove() {
        for (LifecycleOnBackPressedCancellable cancellable : cancellables) {
            cancellable.cancel();
        }
    }

    public abstract void handleOnBackPressed();
}

/*
 * A reference to OnBackPressedDispatcher.updateEnabledCallbacks on one dispatcher; running it
 * calls that method. The arity, owner, name, signature and flags only describe the reference.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

public final class UpdateEnabledCallbacksReference implements Runnable {
    private final OnBackPressedDispatcher receiver;

    public UpdateEnabledCallbacksReference(int arity, OnBackPressedDispatcher receiver, Class<?> owner,
            String name, String signature, int flags, int syntheticFlags, int bound) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.updateEnabledCallbacks();
    }
}

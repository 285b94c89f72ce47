/*
 * Routes back presses to registered OnBackPressedCallback objects. onBackPressed uses
 * pendingCallback when set, otherwise scans the stack from newest to oldest for the first enabled
 * callback, and runs fallbackOnBackPressed when none qualifies. updateEnabledCallbacks caches
 * whether any callback is enabled and, on API 33 and up, registers or unregisters the platform
 * OnBackInvokedCallback only when that answer changes. addCallback ties a callback to a lifecycle
 * and points its enabled-change hook at updateEnabledCallbacks. Registration stays a no-op until
 * invokedDispatcher has been assigned.
 */
package androidx.activity;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.OnBackPressedCallback;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.function.Consumer;

import unnamed.BackInvokedCallbackBridge;
import unnamed.BackInvokedStartEndBridge;
import unnamed.Lifecycle;
import unnamed.LifecycleOwner;
import unnamed.LifecycleState;
import unnamed.OnBackInvokedApi33;
import unnamed.OnBackInvokedApi34;
import unnamed.OnBackPressedCallbackStack;
import unnamed.UpdateEnabledCallbacksReference;

/**
 * Dispatcher that holds {@link OnBackPressedCallback} instances and hands a back press
 * to the pending callback or else to the most recently added enabled one.
 */
public final class OnBackPressedDispatcher {
    public final Runnable fallbackOnBackPressed;
    public final OnBackPressedCallbackStack onBackPressedCallbacks;//列表

    public boolean hasEnabledCallbacks; //hasEnabledCallbacks : onBackPressedCallbacks中是否有启用的回调
    public OnBackInvokedDispatcher invokedDispatcher; //拦截器分发器 OnBackInvokedDispatcher 拦截器分发器，系统提供 ，API 33+ 提供
    public OnBackInvokedCallback onBackInvokedCallback; //拦截器回调   OnBackInvokedCallback 拦截器回调，系统提供 ，API 33+ 提供
    public boolean backInvokedCallbackRegistered = false; //是否注册

    // 悬空的 ，待处理的  OnBackPressedCallback
    public OnBackPressedCallback pendingCallback;

    /**
     * Create a new OnBackPressedDispatcher.
     *
     * @param fallbackOnBackPressed Runnable that will be called if there
     *                              are no {@link OnBackPressedCallback} instances that are enabled.
     */
    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
        this.onBackPressedCallbacks = new OnBackPressedCallbackStack();
        // Below API 33 onBackInvokedCallback stays null, so nothing is ever registered; API 34 and
        // up build the callback from four bridge objects, API 33 from a single one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.onBackInvokedCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    ? OnBackInvokedApi34.INSTANCE.createCallback(
                    new BackInvokedStartEndBridge(this, 0),
                    new BackInvokedStartEndBridge(this, 1),
                    new BackInvokedCallbackBridge(this, 0),
                    new BackInvokedCallbackBridge(this, 1)
            )
                    : OnBackInvokedApi33.INSTANCE.createCallback(
                    new BackInvokedCallbackBridge (this, 2)
            );

        }
    }


    /**
     * Ties a callback to the lifecycle of the given owner.
     * Nothing happens if that lifecycle is already destroyed.
     *
     * @param owner The LifecycleOwner whose lifecycle the callback follows.
     * @param onBackPressedCallback The callback to add to the dispatcher.
     */
    public final void addCallback(LifecycleOwner owner,
                            OnBackPressedCallback onBackPressedCallback) {
        Lifecycle lifecycle = owner.getLifecycle();
        // The lifecycle must be a LifecycleRegistry, otherwise this cast throws
        // ClassCastException; a destroyed owner adds nothing.
        if (((LifecycleRegistry) lifecycle).state == LifecycleState.DESTROYED) {
            return;
        }
        // The cancellable, holding this dispatcher, the lifecycle and the callback, is kept in the
        // callback's own cancellables list.
        onBackPressedCallback.cancellables.add(new LifecycleOnBackPressedCancellable(
                this, lifecycle, onBackPressedCallback));
        updateEnabledCallbacks();
        // The reference names updateEnabledCallbacks, so the callback can re-run that check
        // whenever its enabled state changes.
        onBackPressedCallback.enabledChangedCallback = new UpdateEnabledCallbacksReference(0, this, OnBackPressedDispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 0, 0);
    }

    public final void onBackPressed() {
        OnBackPressedCallback callback = pendingCallback;
        if (callback == null) {
            // Iterating backward visits the newest callback first. With [A enabled, B disabled, C
            // disabled], C and B set callback to null and continue, A is enabled and breaks the
            // loop; when none is enabled, hasPrevious turns false and callback stays null.
            ListIterator<OnBackPressedCallback> iterator = onBackPressedCallbacks.listIterator(onBackPressedCallbacks.size());
            while (true) {
                OnBackPressedCallback backPressedCallback = null;
                if (iterator.hasPrevious()) {
                    OnBackPressedCallback previous = iterator.previous();
                    if (previous.enabled) {
                        backPressedCallback = previous;
                    }
                    callback = backPressedCallback;
                    if (backPressedCallback == null) {
                        continue;
                    }
                }
                break;
            }
        }
        // Cleared before dispatch so a pending callback serves one back press only.
        pendingCallback = null;
        if (callback != null) {
            callback.handleOnBackPressed();
            return;
        }
        // Reached only when neither a pending nor an enabled callback exists.
        fallbackOnBackPressed.run();
    }

    public final void setBackInvokedCallbackRegistered(boolean registered) {
        // Does nothing until invokedDispatcher and onBackInvokedCallback are both set.
        if (invokedDispatcher != null) {
            OnBackInvokedCallback callback = onBackInvokedCallback;
            if (callback != null) {
                // backInvokedCallbackRegistered blocks a second register or unregister of the same
                // callback; it is registered with the default priority.
                if (registered && !backInvokedCallbackRegistered) {
                    OnBackInvokedApi33.INSTANCE.register(invokedDispatcher, OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
                    backInvokedCallbackRegistered = true;
                } else if (!registered && backInvokedCallbackRegistered) {
                    OnBackInvokedApi33.INSTANCE.unregister(invokedDispatcher, callback);
                    backInvokedCallbackRegistered = false;
                }
            }
        }
    }

    public final void updateEnabledCallbacks() {
        // Only a change from the cached value acts: enabling the first callback flips false to
        // true and registers, disabling the last flips back and unregisters, and further enabled
        // callbacks while already true do nothing.
        boolean newHasEnabledCallbacks = false;
        if (!onBackPressedCallbacks.isEmpty()) {
            Iterator<OnBackPressedCallback> iterator = onBackPressedCallbacks.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().enabled) {
                    newHasEnabledCallbacks = true;
                    break;
                }
            }
        }
        if (hasEnabledCallbacks != newHasEnabledCallbacks) {
            hasEnabledCallbacks = newHasEnabledCallbacks;
            // The callback exists only on API 33 and up, so older versions just update the cached
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                setBackInvokedCallbackRegistered(newHasEnabledCallbacks);
            }
        }
    }

    /**
     * Ties an OnBackPressedCallback to a lifecycle: the callback is on the dispatcher's stack while
     * the lifecycle is at least STARTED and off it below that; DESTROYED cancels the tie for good.
     * cancel takes the callback off the stack and stops observing. Each change ends in the
     * dispatcher's updateEnabledCallbacks.
     */
    public static final class LifecycleOnBackPressedCancellable implements Consumer<LifecycleState> {
        private final OnBackPressedDispatcher dispatcher;
        private final Lifecycle lifecycle;
        private final OnBackPressedCallback callback;

        public LifecycleOnBackPressedCancellable(OnBackPressedDispatcher dispatcher,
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
}

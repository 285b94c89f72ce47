/*
 * A Lifecycle whose state its owner moves. A new observer hears the current state at once, and
 * every observer hears each change.
 */
package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import unnamed.Lifecycle;
import unnamed.LifecycleState;

public final class LifecycleRegistry implements Lifecycle {
    public LifecycleState state = LifecycleState.INITIALIZED;
    private final List<Consumer<LifecycleState>> observers = new CopyOnWriteArrayList<>();

    @Override
    public void addObserver(Consumer<LifecycleState> observer) {
        observers.add(observer);
        observer.accept(state);
    }

    @Override
    public void removeObserver(Consumer<LifecycleState> observer) {
        observers.remove(observer);
    }

    public void setState(LifecycleState state) {
        this.state = state;
        for (Consumer<LifecycleState> observer : observers) {
            observer.accept(state);
        }
    }
}

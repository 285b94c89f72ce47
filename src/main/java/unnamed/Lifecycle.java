/*
 * A lifecycle that observers follow: each observer hears every change of state.
 */
package unnamed;

import java.util.function.Consumer;

public interface Lifecycle {
    void addObserver(Consumer<LifecycleState> observer);

    void removeObserver(Consumer<LifecycleState> observer);
}

/*
 * Something with a lifecycle, such as an activity, whose Lifecycle callbacks can follow.
 */
package unnamed;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}

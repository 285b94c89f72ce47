/*
 * The states of a lifecycle, in order: a state compares at least another when it comes later.
 */
package unnamed;

public enum LifecycleState {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}

/*
 * Posted for the next animation frame by ViewTreeFullyDrawnExecutor when it has no draw listener:
 * id 2, the one used, runs the executor's pending runnable, if there is one, and clears it.
 */
package unnamed;

import androidx.activity.ViewTreeFullyDrawnExecutor;

public final class OnAnimationRunnable implements Runnable {
    private final int id;
    private final ViewTreeFullyDrawnExecutor target;

    public OnAnimationRunnable(int id, ViewTreeFullyDrawnExecutor target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        Runnable pendingRunnable = target.pendingRunnable;
        if (id == 2 && pendingRunnable != null) {
            pendingRunnable.run();
            target.pendingRunnable = null;
        }
    }
}

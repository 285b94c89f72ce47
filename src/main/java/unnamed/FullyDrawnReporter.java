/*
 * Records, under its lock, whether the activity has made its fully-drawn report.
 */
package unnamed;

public final class FullyDrawnReporter {
    public final Object lock = new Object();
    public boolean reportedFullyDrawn;
}

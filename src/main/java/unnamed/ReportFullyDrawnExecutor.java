/*
 * Runs the work of an activity's fully-drawn report at the moment its executor chooses.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface ReportFullyDrawnExecutor extends Executor {
}

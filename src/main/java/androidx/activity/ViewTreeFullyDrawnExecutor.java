/*
 * Runs a queued runnable from inside a draw pass of the activity's decor view. execute stores the
 * runnable and forces a redraw, using invalidate on the main thread and postInvalidate elsewhere,
 * or posts an OnAnimationRunnable carrying this executor when no draw listener is registered yet.
 * onDraw runs the pending runnable once. The listener is detached by posting this object, whose
 * run removes it, either after a run once the reporter has recorded a fully drawn report, or on an
 * idle draw past a ten second deadline.
 */
package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.FullyDrawnReporter;
import unnamed.OnAnimationRunnable;
import unnamed.ReportFullyDrawnExecutor;

/**
 * A {@link ReportFullyDrawnExecutor} which runs the pending runnable on the next draw
 * of the root view after {@link View#invalidate()} is sent to it.
 */
public final class ViewTreeFullyDrawnExecutor implements
        ReportFullyDrawnExecutor, ViewTreeObserver.OnDrawListener, Runnable {

    public final ComponentActivity activity;
    public final long deadlineMillis;
    public Runnable pendingRunnable;

    public boolean listenerAdded = false;

    public ViewTreeFullyDrawnExecutor(final ComponentActivity activity) {
        // 10 * 1000 gives 10000 ms of uptime; an executor built at uptime 5000 has a deadline of
        // 15000, after which idle draws detach the listener.
        this.deadlineMillis = SystemClock.uptimeMillis() + 10 * 1000;
        this.activity = activity;
    }

    public final void registerDrawListener(final View view) {
        // The flag keeps the same listener from being added to the observer twice.
        if (!this.listenerAdded) {
            this.listenerAdded = true;
            view.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override
    public void execute(final Runnable runnable) {
        this.pendingRunnable = runnable;
        final View rootView = this.activity.getWindow().getDecorView();
        if (this.listenerAdded) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                rootView.invalidate();
            } else {
                rootView.postInvalidate();
            }
        } else {
            // Without a registered listener an invalidate would not reach onDraw, so an
            // OnAnimationRunnable carrying this executor is posted for the next animation frame
            // instead.
            rootView.postOnAnimation(new OnAnimationRunnable(2, this));
        }
    }

    @Override
    public void onDraw() {
        Runnable pendingRunnable = this.pendingRunnable;
        if (pendingRunnable != null) {
            pendingRunnable.run();
            // Cleared after the run so later draws do not run the same work again.
            this.pendingRunnable = null;
            FullyDrawnReporter reporter = this.activity.mFullyDrawnReporter;
            boolean reported;
            // The flag is read while holding reporter.lock, so the read is synchronized with code
            // that writes it under the same lock.
            synchronized (reporter.lock) {
                reported = reporter.reportedFullyDrawn;
            }
            if (reported) {
                this.listenerAdded = false;
                // The flag is reset first so a later execute takes the animation-post path.
                // Removal is posted rather than done here because ViewTreeObserver does not allow
                // removing an OnDrawListener during draw dispatch.
                this.activity.getWindow().getDecorView().post(this);
            }
        } else {
            // Only idle draws check the deadline; a draw that runs pending work never detaches for
            // timeout.
            if (SystemClock.uptimeMillis() > this.deadlineMillis) {
                this.listenerAdded = false;
                this.activity.getWindow().getDecorView().post(this);
            }
        }
    }

    @Override
    public void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}

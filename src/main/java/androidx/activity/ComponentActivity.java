/*
 * The activity that joins back navigation and the fully-drawn report. Its LifecycleRegistry follows
 * the activity's own callbacks; back presses go to its OnBackPressedDispatcher, whose fallback is
 * Activity's own back handling, and on API 33 and up the dispatcher registers with the window's
 * OnBackInvokedDispatcher. Once content is set, its ViewTreeFullyDrawnExecutor listens for draws,
 * and reportFullyDrawn is made from inside the next draw pass.
 */
package androidx.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.LifecycleRegistry;

import unnamed.FullyDrawnReporter;
import unnamed.Lifecycle;
import unnamed.LifecycleOwner;
import unnamed.LifecycleState;

public class ComponentActivity extends Activity implements LifecycleOwner {
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry();
    public final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(super::onBackPressed);
    public final FullyDrawnReporter mFullyDrawnReporter = new FullyDrawnReporter();
    public final ViewTreeFullyDrawnExecutor reportFullyDrawnExecutor = new ViewTreeFullyDrawnExecutor(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackPressedDispatcher.invokedDispatcher = getOnBackInvokedDispatcher();
        }
        lifecycleRegistry.setState(LifecycleState.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.setState(LifecycleState.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.setState(LifecycleState.RESUMED);
    }

    @Override
    protected void onPause() {
        lifecycleRegistry.setState(LifecycleState.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleRegistry.setState(LifecycleState.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleRegistry.setState(LifecycleState.DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        reportFullyDrawnExecutor.registerDrawListener(getWindow().getDecorView());
    }

    @Override
    public void reportFullyDrawn() {
        reportFullyDrawnExecutor.execute(() -> {
            synchronized (mFullyDrawnReporter.lock) {
                mFullyDrawnReporter.reportedFullyDrawn = true;
            }
            super.reportFullyDrawn();
        });
    }
}

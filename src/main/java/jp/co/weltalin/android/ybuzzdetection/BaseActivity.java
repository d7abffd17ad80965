/*
 * Abstract activity base that injects itself once. Its constructor registers a context-available
 * listener, and inject asks this activity, cast to GeneratedComponentManager, for a ResultListener
 * and passes itself in as a BaseLogActivity2.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseActivity extends BaseLogActivity {
    private boolean injected = false;

    BaseActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag turns later calls into no-ops, so injection happens at most once per instance;
        // a subclass that is not a BaseLogActivity2 fails the cast below.
        if (!injected) {
            injected = true;
            UnsafeCasts.unsafeCast(this);
            ResultListener injector = (ResultListener) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.inject((BaseLogActivity2) this);
        }
    }
}

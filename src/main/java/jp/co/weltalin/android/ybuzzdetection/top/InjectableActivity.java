package jp.co.weltalin.android.ybuzzdetection.top;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import jp.co.weltalin.android.ybuzzdetection.MainTabActivityBase;

/**
 * Base class that injects the fields of TopActivity once its context is available.
 */
abstract class InjectableActivity extends MainTabActivityBase {

    InjectableActivity() {
        super();
        // Registered in the constructor so the listener is in place before the context becomes
        // available.
        setupInjection();
    }

    private boolean injected6 = false;

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag keeps repeated context-available callbacks from injecting twice.
        if (!injected6) {
            injected6 = true;
            UnsafeCasts.unsafeCast(this);
            // The object from generatedComponent() must implement TopActivityInjector, or the cast throws
            // ClassCastException.
            TopActivityInjector injector = (TopActivityInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.injectActivity((TopActivity) this);
        }
    }
}

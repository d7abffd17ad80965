/*
 * Adds one-time injection to a TabSwitchActivity. The constructor registers a context-available
 * listener, and inject passes this activity to injectMainActivity on the generated component cast
 * to MainActivityInjector.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class SettingsInjectableActivityBase extends TabSwitchActivity {
    private boolean injected = false;

    SettingsInjectableActivityBase() {
        setupInjection();
    }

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
        if (injected) {
            return;
        }
        // The flag flips before the component call, so even a call that throws is never repeated.
        injected = true;
        UnsafeCasts.unsafeCast(this);
        ((MainActivityInjector) ((GeneratedComponentManager<?>) this).generatedComponent())
                .injectMainActivity(UnsafeCasts.unsafeCast(this));
    }
}

/*
 * Abstract BaseLogActivity2 subclass whose constructor registers a context-available listener. The
 * first inject call asks this instance, cast to GeneratedComponentManager, for a
 * SettingsNotificationInjector and injects itself as a SettingsNotificationActivity.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class SettingsNotificationActivityBase extends BaseLogActivity2 {
    private boolean injected = false;

    SettingsNotificationActivityBase() {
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
        // The flag turns repeat calls into no-ops; a subclass that is not a
        // SettingsNotificationActivity fails the cast below with ClassCastException.
        if (!injected) {
            injected = true;
            UnsafeCasts.unsafeCast(this);
            SettingsNotificationInjector injector = (SettingsNotificationInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.inject(
                    (SettingsNotificationActivity) this);
        }
    }
}

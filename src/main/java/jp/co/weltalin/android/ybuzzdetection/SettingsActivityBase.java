/*
 * Delivers this activity, as a SettingsActivity, to the generated component's onSettingsSelected
 * the first time a context becomes available. The constructor registers the listener that triggers
 * it.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class SettingsActivityBase extends BaseLogActivity2 {
    private boolean injected = false;

    SettingsActivityBase() {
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
        // Whichever of the listener or another caller of this override comes first does the
        // injection; later calls do nothing.
        if (injected) {
            return;
        }
        injected = true;
        UnsafeCasts.unsafeCast(this);
        ((SettingsListener) ((GeneratedComponentManager<?>) this).generatedComponent())
                .onSettingsSelected((SettingsActivity) UnsafeCasts.<SettingsActivity>unsafeCast(this));
    }
}

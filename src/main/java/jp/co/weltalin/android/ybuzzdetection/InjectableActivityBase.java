/*
 * Runs member injection for the search screen once the activity has a context. The constructor
 * registers a listener, and inject casts the generated component to SearchActivityInjector and
 * passes this activity as a SearchBaseActivity.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableActivityBase extends BaseTopActivity {

    private boolean injected = false;

    InjectableActivityBase() {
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
        // The flag makes inject idempotent, so repeated listener or direct calls inject only once.
        injected = true;
        UnsafeCasts.unsafeCast(this);
        ((SearchActivityInjector) ((GeneratedComponentManager<?>) this).generatedComponent())
                .injectSearchActivity((SearchBaseActivity) UnsafeCasts.unsafeCast(this));
    }
}

package jp.co.weltalin.android.ybuzzdetection.top;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import f.a.c.c_2;
import f.a.c.e_2;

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
            e_2.a(this);
            // The object from o() must implement TopActivityInjector, or the cast throws
            // ClassCastException.
            TopActivityInjector injector = (TopActivityInjector) ((c_2) this).o();
            e_2.a(this);
            injector.injectActivity((TopActivity) this);
        }
    }
}

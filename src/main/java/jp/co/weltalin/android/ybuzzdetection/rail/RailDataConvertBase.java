/*
 * Injects dependencies into RailDataConvertActivity once: the constructor registers a listener
 * that calls inject when the activity's context becomes available, and inject gets a
 * RailDataConvertInjector from the Hilt component this object holds and hands it the activity.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import jp.co.weltalin.android.ybuzzdetection.BaseLogActivity2;

/**
 * 依存注入を行う基底クラスです。
 */
abstract class RailDataConvertBase extends BaseLogActivity2 {
    private boolean initialized = false;

    RailDataConvertBase() {
        registerCallback();
    }

    private void registerCallback() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                RailDataConvertBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag makes every later call, including the listener's, do nothing.
        if (!initialized) {
            initialized = true;
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            // This cast throws ClassCastException unless this object is a
            // GeneratedComponentManager whose component is a RailDataConvertInjector.
            RailDataConvertInjector injector = (RailDataConvertInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) this).generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.inject((RailDataConvertActivity) this);
        }
    }
}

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
        x0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                RailDataConvertBase.this.onConvertReady();
            }
        });
    }

    @Override
    protected void onConvertReady() {
        // Injection runs only once, even if the context callback fires again. The cast below
        // requires every subclass to be a RailDataConvertActivity.
        if (!initialized) {
            initialized = true;
            f.a.c.e_2.a(this);
            RailDataConvertInjector injector = (RailDataConvertInjector) ((f.a.c.c_2) this).o();
            f.a.c.e_2.a(this);
            injector.inject((RailDataConvertActivity) this);
        }
    }
}

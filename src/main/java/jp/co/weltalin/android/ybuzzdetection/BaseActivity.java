package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import androidx.activity.d.b_2;

import f.a.c.c_2;
import f.a.c.e_2;

abstract class BaseActivity extends BaseLogActivity {
    private boolean injected = false;

    BaseActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        x0(new b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag keeps injection to a single run, even though the listener registered in the
        // constructor and subclasses can both call inject().
        if (!injected) {
            injected = true;
            e_2.a(this);
            BaseLogActivity2Injector injector = (BaseLogActivity2Injector) ((c_2) this).o();
            e_2.a(this);
            injector.inject((BaseLogActivity2) this);
        }
    }
}

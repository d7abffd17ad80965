package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import androidx.activity.d.b_2;

import f.a.c.c_2;
import f.a.c.e_2;

abstract class SettingsNotificationActivityBase extends BaseLogActivity2 {
    private boolean injected = false;

    SettingsNotificationActivityBase() {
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
        // Runs once only. The cast below requires the instance to be a
        // SettingsNotificationActivity, or it throws ClassCastException.
        if (!injected) {
            injected = true;
            e_2.a(this);
            SettingsNotificationInjector injector = (SettingsNotificationInjector) ((c_2) this).o();
            e_2.a(this);
            injector.inject(
                    (SettingsNotificationActivity) this);
        }
    }
}

package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import androidx.activity.d.b_2;

import f.a.c.c_2;
import f.a.c.e_2;

abstract class SettingsWatchNotificationActivityBase extends BaseLogActivity2 {
    private boolean injected = false;

    SettingsWatchNotificationActivityBase() {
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
        if (!injected) {
            injected = true;
            e_2.a(this);
            // Runs once only. The cast below requires the instance to be a
            // SettingsWatchNotificationActivity, or it throws ClassCastException.
            SettingsWatchNotificationInjector injector = (SettingsWatchNotificationInjector) ((c_2) this).o();
            e_2.a(this);
            injector.inject(
                    (SettingsWatchNotificationActivity) this);
        }
    }
}

package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import androidx.activity.d.b_2;

import f.a.c.c_2;
import f.a.c.e_2;

public abstract class CategoryThemeFragment extends BaseLogActivity2 {
    private boolean injected = false;

    CategoryThemeFragment() {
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
        // Runs once only. The cast below throws ClassCastException unless the instance is a
        // SettingsNightModeActivity.
        if (!injected) {
            injected = true;
            e_2.a(this);
            SettingsNightModeInjector injector = (SettingsNightModeInjector) ((c_2) this).o();
            e_2.a(this);
            injector.inject((SettingsNightModeActivity) this);
        }
    }
}

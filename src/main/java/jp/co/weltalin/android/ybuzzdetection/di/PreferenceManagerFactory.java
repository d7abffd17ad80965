package jp.co.weltalin.android.ybuzzdetection.di;

import android.content.Context;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;

public final class PreferenceManagerFactory implements g.a.a {
    public static PreferenceManager providePreferenceManager(Context context) {
        // The Context is forwarded unchanged to AppModules, which alone decides how the
        // PreferenceManager is built.
        PreferenceManager providePreferenceManager = AppModules.instance.providePreferenceManager(context);
        b_2.c(providePreferenceManager);
        return providePreferenceManager;
    }
}

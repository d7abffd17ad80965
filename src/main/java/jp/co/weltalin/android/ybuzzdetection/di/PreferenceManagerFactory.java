/*
 * Obtains the app's PreferenceManager from AppModules using the given Context. The Dagger non-null
 * check guarantees callers never receive null; a null result throws a NullPointerException
 * instead.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import android.content.Context;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;

public final class PreferenceManagerFactory {
    public static PreferenceManager providePreferenceManager(Context context) {
        PreferenceManager providePreferenceManager = AppModules.instance.providePreferenceManager(context);
        Preconditions.checkNotNullFromProvides(providePreferenceManager);
        return providePreferenceManager;
    }
}

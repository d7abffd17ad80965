/*
 * Asks the AppModules singleton for a CustomLogPvRequest built from the given Context. A null
 * result makes the Dagger check throw a NullPointerException before the caller sees it.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import android.content.Context;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.customlog.CustomLogPvRequest;

public final class CustomLogPvRequestFactory {
    public static CustomLogPvRequest provideCustomLogPvRequest(Context context) {
        CustomLogPvRequest provideCustomLogPvRequest = AppModules.instance.provideCustomLogPvRequest(context);
        Preconditions.checkNotNullFromProvides(provideCustomLogPvRequest);
        return provideCustomLogPvRequest;
    }
}

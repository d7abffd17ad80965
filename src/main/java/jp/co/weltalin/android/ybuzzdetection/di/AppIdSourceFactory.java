/*
 * Gets an AppIdSource from the shared DataSourceModule instance, which builds a new one on each
 * call, and throws a NullPointerException rather than ever returning null.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;

public final class AppIdSourceFactory {
    public static AppIdSource provideAppIdSource() {
        AppIdSource provideAppIdSource = DataSourceModule.instance.provideAppIdSource();
        Preconditions.checkNotNullFromProvides(provideAppIdSource);
        return provideAppIdSource;
    }
}

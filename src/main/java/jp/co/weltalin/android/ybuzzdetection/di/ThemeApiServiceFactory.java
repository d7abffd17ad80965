/*
 * Creates a ThemeApiService from the caller's Retrofit through the DataSourceModule singleton. The
 * Dagger check throws a NullPointerException if the module returns null rather than passing it on.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.ThemeApiService;
import retrofit2.Retrofit;

public final class ThemeApiServiceFactory {
    public static ThemeApiService provideThemeApiService(Retrofit retrofit) {
        ThemeApiService provideThemeApiService = DataSourceModule.instance.provideThemeApiService(retrofit);
        Preconditions.checkNotNullFromProvides(provideThemeApiService);
        return provideThemeApiService;
    }
}

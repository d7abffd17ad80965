package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.ThemeApiService;
import retrofit2.Retrofit;

public final class ThemeApiServiceFactory implements g.a.a {
    public static ThemeApiService provideThemeApiService(Retrofit retrofit) {
        // A new service proxy is created on each call from the supplied Retrofit instance.
        ThemeApiService provideThemeApiService = DataSourceModule.instance.provideThemeApiService(retrofit);
        b_2.c(provideThemeApiService);
        return provideThemeApiService;
    }
}

package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;

public final class AppIdSourceFactory implements g.a.a {
    public static AppIdSource provideAppIdSource() {
        // DataSourceModule returns a new AppIdSource per call, so instances are not shared.
        AppIdSource provideAppIdSource = DataSourceModule.instance.provideAppIdSource();
        b_2.c(provideAppIdSource);
        return provideAppIdSource;
    }
}

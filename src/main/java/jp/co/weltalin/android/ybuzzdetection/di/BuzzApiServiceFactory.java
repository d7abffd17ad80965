package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.BuzzApiService;
import retrofit2.Retrofit;

public final class BuzzApiServiceFactory implements g.a.a {
    public static BuzzApiService provideBuzzApiService(Retrofit retrofit) {
        // The Retrofit argument decides which base URL and client this service uses. Nothing is
        // cached.
        BuzzApiService provideBuzzApiService = DataSourceModule.instance.provideBuzzApiService(retrofit);
        b_2.c(provideBuzzApiService);
        return provideBuzzApiService;
    }
}

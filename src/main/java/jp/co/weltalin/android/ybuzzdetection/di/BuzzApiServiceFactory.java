/*
 * Turns the caller's Retrofit into a BuzzApiService through DataSourceModule, which calls
 * retrofit.create. The service's base URL and converter therefore come from whichever Retrofit is
 * passed in.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.BuzzApiService;
import retrofit2.Retrofit;

public final class BuzzApiServiceFactory {
    public static BuzzApiService provideBuzzApiService(Retrofit retrofit) {
        BuzzApiService provideBuzzApiService = DataSourceModule.instance.provideBuzzApiService(retrofit);
        Preconditions.checkNotNullFromProvides(provideBuzzApiService);
        return provideBuzzApiService;
    }
}

/*
 * Makes a RailwayApiService from the given Retrofit through DataSourceModule. The Retrofit passed
 * in fixes the base URL, HTTP client and converter that the service's calls use.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.rail.RailwayApiService;
import retrofit2.Retrofit;

public final class RailwayApiServiceFactory {
    public static RailwayApiService provideRailwayApiService(Retrofit retrofit) {
        RailwayApiService provideRailwayApiService = DataSourceModule.instance.provideRailwayApiService(retrofit);
        Preconditions.checkNotNullFromProvides(provideRailwayApiService);
        return provideRailwayApiService;
    }
}

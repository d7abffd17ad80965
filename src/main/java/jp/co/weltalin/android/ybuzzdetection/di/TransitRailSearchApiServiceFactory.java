/*
 * Builds a TransitRailSearchApiService by passing the given Retrofit to
 * DataSourceModule.provideTransitRailSearchApiServiceProd, which calls retrofit.create. Which
 * server the service reaches depends on the Retrofit supplied. A null result throws a
 * NullPointerException.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitRailSearchApiService;
import retrofit2.Retrofit;

public final class TransitRailSearchApiServiceFactory {
    public static TransitRailSearchApiService provideTransitRailSearchApiServiceProd(Retrofit retrofit) {
        TransitRailSearchApiService provideTransitRailSearchApiServiceProd = DataSourceModule.instance.provideTransitRailSearchApiServiceProd(retrofit);
        Preconditions.checkNotNullFromProvides(provideTransitRailSearchApiServiceProd);
        return provideTransitRailSearchApiServiceProd;
    }
}

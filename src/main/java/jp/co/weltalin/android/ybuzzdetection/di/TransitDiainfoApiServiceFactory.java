/*
 * Builds a TransitDiainfoApiService by passing the given Retrofit to
 * DataSourceModule.provideTransitDiainfoApiServiceProd, which calls retrofit.create. The Dagger
 * check throws a NullPointerException if the result is null.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitDiainfoApiService;
import retrofit2.Retrofit;

public final class TransitDiainfoApiServiceFactory {
    public static TransitDiainfoApiService provideTransitDiainfoApiServiceProd(Retrofit retrofit) {
        TransitDiainfoApiService provideTransitDiainfoApiServiceProd = DataSourceModule.instance.provideTransitDiainfoApiServiceProd(retrofit);
        Preconditions.checkNotNullFromProvides(provideTransitDiainfoApiServiceProd);
        return provideTransitDiainfoApiServiceProd;
    }
}

package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitRailSearchApiService;
import retrofit2.Retrofit;

public final class TransitRailSearchApiServiceFactory implements g.a.a {
    public static TransitRailSearchApiService provideTransitRailSearchApiServiceProd(Retrofit retrofit) {
        // Same Prod-suffixed name as in DataSourceModule. Each call creates a new proxy bound to
        // the supplied Retrofit's base URL.
        TransitRailSearchApiService provideTransitRailSearchApiServiceProd = DataSourceModule.instance.provideTransitRailSearchApiServiceProd(retrofit);
        b_2.c(provideTransitRailSearchApiServiceProd);
        return provideTransitRailSearchApiServiceProd;
    }
}

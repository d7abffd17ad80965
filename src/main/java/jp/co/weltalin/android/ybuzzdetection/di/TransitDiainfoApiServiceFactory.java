package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitDiainfoApiService;
import retrofit2.Retrofit;

public final class TransitDiainfoApiServiceFactory implements g.a.a {
    public static TransitDiainfoApiService provideTransitDiainfoApiServiceProd(Retrofit retrofit) {
        // The method name keeps the Prod suffix used in DataSourceModule. The Retrofit passed in
        // decides the base URL.
        TransitDiainfoApiService provideTransitDiainfoApiServiceProd = DataSourceModule.instance.provideTransitDiainfoApiServiceProd(retrofit);
        b_2.c(provideTransitDiainfoApiServiceProd);
        return provideTransitDiainfoApiServiceProd;
    }
}

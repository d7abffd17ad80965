package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushApiService;
import retrofit2.Retrofit;

public final class PushApiServiceFactory implements g.a.a {
    public static PushApiService providePushApiServiceProd(Retrofit retrofit) {
        // Only the method names carry Prod. The Retrofit argument alone selects the endpoint
        // configuration.
        PushApiService providePushApiServiceProd = DataSourceModule.instance.providePushApiServiceProd(retrofit);
        b_2.c(providePushApiServiceProd);
        return providePushApiServiceProd;
    }
}

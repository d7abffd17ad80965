/*
 * Creates a PushApiService from the caller's Retrofit through
 * DataSourceModule.providePushApiServiceProd. The Prod suffix on the method names matches the
 * module method it calls.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushApiService;
import retrofit2.Retrofit;

public final class PushApiServiceFactory {
    public static PushApiService providePushApiServiceProd(Retrofit retrofit) {
        PushApiService providePushApiServiceProd = DataSourceModule.instance.providePushApiServiceProd(retrofit);
        Preconditions.checkNotNullFromProvides(providePushApiServiceProd);
        return providePushApiServiceProd;
    }
}

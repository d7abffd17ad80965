/*
 * Although its method is named provideRetrofit, this calls AppModules.provideRetrofitThird with
 * the given converter factory and OkHttpClient. The Dagger check throws a NullPointerException if
 * the result is null.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitThirdFactory {
    public static Retrofit provideRetrofit(GsonConverterFactory converterFactory, OkHttpClient okHttpClient) {
        Retrofit provideRetrofitThird = AppModules.instance.provideRetrofitThird(converterFactory, okHttpClient);
        Preconditions.checkNotNullFromProvides(provideRetrofitThird);
        return provideRetrofitThird;
    }
}

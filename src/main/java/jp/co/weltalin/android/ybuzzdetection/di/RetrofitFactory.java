/*
 * Builds the default Retrofit via AppModules.provideRetrofit from a Gson converter factory and an
 * OkHttpClient. The numbered Retrofit factories take the same two inputs but call different module
 * methods.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory {
    public static Retrofit provideRetrofit(GsonConverterFactory converterFactory, OkHttpClient okHttpClient) {
        Retrofit provideRetrofit = AppModules.instance.provideRetrofit(converterFactory, okHttpClient);
        Preconditions.checkNotNullFromProvides(provideRetrofit);
        return provideRetrofit;
    }
}

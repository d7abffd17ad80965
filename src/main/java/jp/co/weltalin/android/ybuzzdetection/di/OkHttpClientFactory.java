package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory {
    public static OkHttpClient provideOkHttpClient() {
        // Returns the same OkHttpClient type the Retrofit factories take as okHttpClient.
        OkHttpClient provideOkHttpClient = AppModules.instance.provideOkHttpClient();
        Preconditions.checkNotNullFromProvides(provideOkHttpClient);
        return provideOkHttpClient;
    }
}

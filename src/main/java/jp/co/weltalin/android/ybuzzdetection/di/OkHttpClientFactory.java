package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import k.c0;

public final class OkHttpClientFactory implements g.a.a {
    public static c0 provideOkHttpClient() {
        // Returns the same c0 type the Retrofit factories take as okHttpClient.
        c0 provideOkHttpClient = AppModules.instance.provideOkHttpClient();
        b_2.c(provideOkHttpClient);
        return provideOkHttpClient;
    }
}

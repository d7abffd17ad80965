package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import k.c0;
import retrofit2.Retrofit;

public final class RetrofitFactory implements g.a.a {
    public static Retrofit provideRetrofit(m.z.a.a converterFactory, c0 okHttpClient) {
        // Default provider. The numbered sibling factories call separate AppModules methods with
        // the same two arguments.
        Retrofit provideRetrofit = AppModules.instance.provideRetrofit(converterFactory, okHttpClient);
        b_2.c(provideRetrofit);
        return provideRetrofit;
    }
}

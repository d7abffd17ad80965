package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import k.c0;
import retrofit2.Retrofit;

public final class RetrofitSecondFactory implements g.a.a {
    public static Retrofit provideRetrofit(m.z.a.a converterFactory, c0 okHttpClient) {
        // Calls provideRetrofitSecond, even though this method has the same name as the default
        // factory's.
        Retrofit provideRetrofitSecond = AppModules.instance.provideRetrofitSecond(converterFactory, okHttpClient);
        b_2.c(provideRetrofitSecond);
        return provideRetrofitSecond;
    }
}

package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import k.c0;
import retrofit2.Retrofit;

public final class RetrofitThirdFactory implements g.a.a {
    public static Retrofit provideRetrofit(m.z.a.a converterFactory, c0 okHttpClient) {
        // Calls provideRetrofitThird, even though this method has the same name as the default
        // factory's.
        Retrofit provideRetrofitThird = AppModules.instance.provideRetrofitThird(converterFactory, okHttpClient);
        b_2.c(provideRetrofitThird);
        return provideRetrofitThird;
    }
}

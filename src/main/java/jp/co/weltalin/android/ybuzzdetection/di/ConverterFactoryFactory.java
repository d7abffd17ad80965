package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;

public final class ConverterFactoryFactory implements g.a.a {
    public static m.z.a.a provideConverterFactory() {
        // Returns the same type the Retrofit factories take as converterFactory.
        m.z.a.a provideConverterFactory = AppModules.instance.provideConverterFactory();
        b_2.c(provideConverterFactory);
        return provideConverterFactory;
    }
}

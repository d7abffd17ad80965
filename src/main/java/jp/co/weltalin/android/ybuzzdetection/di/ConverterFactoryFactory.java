/*
 * Fetches the GsonConverterFactory from the AppModules singleton and checks it is non-null. The
 * four Retrofit factories take this value as their converterFactory argument.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ConverterFactoryFactory {
    public static GsonConverterFactory provideConverterFactory() {
        GsonConverterFactory provideConverterFactory = AppModules.instance.provideConverterFactory();
        Preconditions.checkNotNullFromProvides(provideConverterFactory);
        return provideConverterFactory;
    }
}

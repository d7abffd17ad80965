package jp.co.weltalin.android.ybuzzdetection.di;

import com.google.gson.Gson;
import dagger.internal.Preconditions;

public final class ExternalLoggerFactory {
    public static Gson provideExternalLogger() {
        // No arguments, so AppModules alone decides which Gson instance comes back.
        Gson provideExternalLogger = AppModules.instance.provideExternalLogger();
        Preconditions.checkNotNullFromProvides(provideExternalLogger);
        return provideExternalLogger;
    }
}

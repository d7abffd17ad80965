package jp.co.weltalin.android.ybuzzdetection.di;

import e.a.c.e_2;
import f.b.b_2;

public final class ExternalLoggerFactory implements g.a.a {
    public static e_2 provideExternalLogger() {
        // No arguments, so AppModules alone decides which e_2 instance comes back.
        e_2 provideExternalLogger = AppModules.instance.provideExternalLogger();
        b_2.c(provideExternalLogger);
        return provideExternalLogger;
    }
}

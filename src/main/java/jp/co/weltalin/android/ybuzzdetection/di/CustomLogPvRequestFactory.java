package jp.co.weltalin.android.ybuzzdetection.di;

import android.content.Context;

import f.b.b_2;
import jp.co.weltalin.android.customlog.CustomLogPvRequest;

public final class CustomLogPvRequestFactory implements g.a.a {
    public static CustomLogPvRequest provideCustomLogPvRequest(Context context) {
        // The Context goes to AppModules unchanged, and AppModules alone decides how the request
        // is built.
        CustomLogPvRequest provideCustomLogPvRequest = AppModules.instance.provideCustomLogPvRequest(context);
        b_2.c(provideCustomLogPvRequest);
        return provideCustomLogPvRequest;
    }
}

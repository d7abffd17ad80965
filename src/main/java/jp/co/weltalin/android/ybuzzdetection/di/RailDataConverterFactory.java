package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.model.RailDataConverter;

public final class RailDataConverterFactory implements g.a.a {
    public static RailDataConverter provideRailDataConverter() {
        // Each call gets its own RailDataConverter, because ConverterModule builds one anew.
        RailDataConverter provideRailDataConverter = ConverterModule.instance.provideRailDataConverter();
        b_2.c(provideRailDataConverter);
        return provideRailDataConverter;
    }
}

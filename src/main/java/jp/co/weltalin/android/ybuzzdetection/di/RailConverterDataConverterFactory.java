package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;

public final class RailConverterDataConverterFactory implements g.a.a {
    public static RailConverterDataConverter provideRailConverterDataConverter() {
        // ConverterModule returns a new RailConverterDataConverter per call, so callers never
        // share one from this path.
        RailConverterDataConverter provideRailConverterDataConverter = ConverterModule.instance.provideRailConverterDataConverter();
        b_2.c(provideRailConverterDataConverter);
        return provideRailConverterDataConverter;
    }
}

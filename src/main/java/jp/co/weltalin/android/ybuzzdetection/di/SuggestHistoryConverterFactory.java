package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryConverter;

public final class SuggestHistoryConverterFactory implements g.a.a {
    public static SuggestHistoryConverter provideSuggestHistoryConverter() {
        // ConverterModule creates a new SuggestHistoryConverter on every call, so instances are
        // not reused.
        SuggestHistoryConverter provideSuggestHistoryConverter = ConverterModule.instance.provideSuggestHistoryConverter();
        b_2.c(provideSuggestHistoryConverter);
        return provideSuggestHistoryConverter;
    }
}

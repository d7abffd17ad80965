package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzWordTopicConverter;

public final class BuzzWordTopicConverterFactory implements g.a.a {
    public static BuzzWordTopicConverter provideBuzzWordTopicConverter() {
        // ConverterModule creates a new converter on every call, so each call returns a distinct
        // instance.
        BuzzWordTopicConverter provideBuzzWordTopicConverter = ConverterModule.instance.provideBuzzWordTopicConverter();
        b_2.c(provideBuzzWordTopicConverter);
        return provideBuzzWordTopicConverter;
    }
}

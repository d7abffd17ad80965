/*
 * Hands out a BuzzWordTopicConverter from the ConverterModule singleton. The module constructs a
 * new converter per call, and the Dagger check throws a NullPointerException if the result is
 * null.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzWordTopicConverter;

public final class BuzzWordTopicConverterFactory {
    public static BuzzWordTopicConverter provideBuzzWordTopicConverter() {
        BuzzWordTopicConverter provideBuzzWordTopicConverter = ConverterModule.instance.provideBuzzWordTopicConverter();
        Preconditions.checkNotNullFromProvides(provideBuzzWordTopicConverter);
        return provideBuzzWordTopicConverter;
    }
}

/*
 * Supplies a SuggestHistoryConverter from the ConverterModule singleton, which creates a new one
 * on every call. A null from the module throws a NullPointerException through the Dagger check.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryConverter;

public final class SuggestHistoryConverterFactory {
    public static SuggestHistoryConverter provideSuggestHistoryConverter() {
        SuggestHistoryConverter provideSuggestHistoryConverter = ConverterModule.instance.provideSuggestHistoryConverter();
        Preconditions.checkNotNullFromProvides(provideSuggestHistoryConverter);
        return provideSuggestHistoryConverter;
    }
}

/*
 * Hands out a new RailDataConverter built by the ConverterModule singleton. The Dagger check
 * throws a NullPointerException rather than return null.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.model.RailDataConverter;

public final class RailDataConverterFactory {
    public static RailDataConverter provideRailDataConverter() {
        RailDataConverter provideRailDataConverter = ConverterModule.instance.provideRailDataConverter();
        Preconditions.checkNotNullFromProvides(provideRailDataConverter);
        return provideRailDataConverter;
    }
}

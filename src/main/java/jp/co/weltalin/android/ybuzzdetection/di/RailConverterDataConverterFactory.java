/*
 * Supplies a RailConverterDataConverter from the ConverterModule singleton, which constructs a new
 * converter each time. If the module returns null, the Dagger check throws a NullPointerException.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;

public final class RailConverterDataConverterFactory {
    public static RailConverterDataConverter provideRailConverterDataConverter() {
        RailConverterDataConverter provideRailConverterDataConverter = ConverterModule.instance.provideRailConverterDataConverter();
        Preconditions.checkNotNullFromProvides(provideRailConverterDataConverter);
        return provideRailConverterDataConverter;
    }
}

/*
 * Returns a PopularTweetDataConverter from the ConverterModule singleton, which builds a new one
 * per call. The Dagger check throws a NullPointerException if the module ever returns null.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import dagger.internal.Preconditions;
import jp.co.weltalin.android.ybuzzdetection.model.PopularTweetDataConverter;

public final class PopularTweetDataConverterFactory {
    public static PopularTweetDataConverter providePopularTweetDataConverter() {
        PopularTweetDataConverter providePopularTweetDataConverter = ConverterModule.instance.providePopularTweetDataConverter();
        Preconditions.checkNotNullFromProvides(providePopularTweetDataConverter);
        return providePopularTweetDataConverter;
    }
}

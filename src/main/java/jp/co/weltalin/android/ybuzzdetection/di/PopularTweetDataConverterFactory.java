package jp.co.weltalin.android.ybuzzdetection.di;

import f.b.b_2;
import jp.co.weltalin.android.ybuzzdetection.model.PopularTweetDataConverter;

public final class PopularTweetDataConverterFactory implements g.a.a {
    public static PopularTweetDataConverter providePopularTweetDataConverter() {
        // No caching here: ConverterModule builds a fresh PopularTweetDataConverter each time this
        // is called.
        PopularTweetDataConverter providePopularTweetDataConverter = ConverterModule.instance.providePopularTweetDataConverter();
        b_2.c(providePopularTweetDataConverter);
        return providePopularTweetDataConverter;
    }
}

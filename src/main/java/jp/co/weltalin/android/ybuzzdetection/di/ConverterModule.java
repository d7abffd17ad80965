/*
 * Provider methods for five model converters. Each call constructs a new converter with its
 * no-argument constructor, so two callers never get the same converter object from here. The
 * static instance below is the only way in, and the converter factory classes all call through it.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import jp.co.weltalin.android.ybuzzdetection.model.BuzzWordTopicConverter;
import jp.co.weltalin.android.ybuzzdetection.model.PopularTweetDataConverter;
import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;
import jp.co.weltalin.android.ybuzzdetection.model.RailDataConverter;
import jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryConverter;

public final class ConverterModule {
    /**
     * Created once when the class loads. The private constructor below keeps it the only
     * ConverterModule.
     */
    public static final ConverterModule instance = new ConverterModule();

    private ConverterModule() {
    }

    public final BuzzWordTopicConverter provideBuzzWordTopicConverter() {
        return new BuzzWordTopicConverter();
    }

    public final PopularTweetDataConverter providePopularTweetDataConverter() {
        return new PopularTweetDataConverter();
    }

    public final RailConverterDataConverter provideRailConverterDataConverter() {
        return new RailConverterDataConverter();
    }

    public final RailDataConverter provideRailDataConverter() {
        return new RailDataConverter();
    }

    public final SuggestHistoryConverter provideSuggestHistoryConverter() {
        return new SuggestHistoryConverter();
    }
}

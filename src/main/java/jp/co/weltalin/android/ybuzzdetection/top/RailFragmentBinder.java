/*
 * Assigns each of the four package-private injected fields of a RailDelayFragment through its own
 * static setter, writing the value directly. The fields must be set before onCreate, which uses
 * dataSource and delayStore, and before onActivityCreated, whose requestData uses delayLoader.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import com.google.gson.Gson;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;
import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;

public final class RailFragmentBinder {

    public static void setPageTracker(RailDelayFragment instance, AnalyticsTracker pageTracker) {
        instance.pageTracker = pageTracker;
    }

    public static void setDataSource(RailDelayFragment instance, Gson dataSource) {
        instance.dataSource = dataSource;
    }

    public static void setDelayStore(RailDelayFragment instance, RailConverterDataConverter delayStore) {
        instance.delayStore = delayStore;
    }

    public static void setDelayLoader(RailDelayFragment instance, RailRepository delayLoader) {
        instance.delayLoader = delayLoader;
    }
}

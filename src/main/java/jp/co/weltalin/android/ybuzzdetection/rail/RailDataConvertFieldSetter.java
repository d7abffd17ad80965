/*
 * Static setters that each write one field of a RailDataConvertActivity: its tracker, Gson
 * instance or data mapper.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import com.google.gson.Gson;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;

/**
 * Sets the injected fields of {@link RailDataConvertActivity}.
 */
public final class RailDataConvertFieldSetter {

    /**
     * Each setter assigns without any check, so passing null replaces whatever value was set
     * before.
     */
    public static void setTracker(RailDataConvertActivity $inst, AnalyticsTracker tracker) {
        $inst.tracker = tracker;
    }

    public static void setJsonConverter(RailDataConvertActivity $inst, Gson jsonConverter) {
        $inst.jsonConverter = jsonConverter;
    }

    public static void setDataMapper(RailDataConvertActivity $inst, RailConverterDataConverter dataMapper) {
        $inst.dataMapper = dataMapper;
    }
}

/*
 * Turns the optional "startDate" and "endDate" strings of a JSON object into epoch milliseconds,
 * leaving a missing or empty bound as null.
 */
package jp.co.weltalin.android.forceupdate.parse.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DisplayConditionのうち、開始日・終了日に関するデータクラスです。
 */
public class PeriodCondition {

    /**
     * The pattern has no zone field and no zone is set, so text is read in the device's default
     * time zone. parse throws ParseException when the start of the text does not fit the pattern.
     */
    public static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    public final Long startTime;
    public final Long endTime;

    public PeriodCondition(String startTime, String endTime, SimpleDateFormat format) throws ParseException {
        this.endTime = parseTime(endTime, format);
        this.startTime = parseTime(startTime, format);
    }

    public static PeriodCondition fromJson(JSONObject json) throws ParseException, JSONException {
        if (json == null) {
            return null;
        }
        String startTime = json.isNull("startDate") ? null : json.getString("startDate");
        String endTime = json.isNull("endDate") ? null : json.getString("endDate");
        return new PeriodCondition(startTime, endTime, DATE_FORMAT);
    }

    /**
     * fromJson has already turned a JSON-null key into null. Null or empty text likewise gives
     * null here, meaning that side has no bound.
     */
    public static Long parseTime(String text, SimpleDateFormat format) throws ParseException {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return format.parse(text).getTime();
    }

}

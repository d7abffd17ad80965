/*
 * Holds the parsed conditions of an update rule: the OS, app, custom and period sub-conditions,
 * plus a display count and a display interval. fromJson maps a null object to null. Otherwise it
 * reads each part independently, so an absent object reaches that part's own fromJson as null, and
 * an absent count or interval stays a null Integer.
 */
package jp.co.weltalin.android.forceupdate.parse;

import java.text.ParseException;

import jp.co.weltalin.android.forceupdate.parse.model.AppCondition;
import jp.co.weltalin.android.forceupdate.parse.model.CustomCondition;
import jp.co.weltalin.android.forceupdate.parse.model.OsCondition;
import jp.co.weltalin.android.forceupdate.parse.model.PeriodCondition;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCondition {

    public final OsCondition os;
    public final AppCondition app;
    public final CustomCondition custom;
    public final PeriodCondition period;
    public final Integer displayCount;
    public final Integer displayInterval;

    public UpdateCondition(OsCondition os, AppCondition app, CustomCondition custom, PeriodCondition period,
                           Integer count, Integer interval) {
        this.os = os;
        this.app = app;
        this.custom = custom;
        this.period = period;
        this.displayCount = count;
        this.displayInterval = interval;
    }

    public static UpdateCondition fromJson(JSONObject json) throws ParseException, JSONException {
        if (json == null) {
            return null;
        }
        // Sub-parsers run in this order, and the first one that throws ParseException or
        // JSONException stops construction.
        OsCondition os = OsCondition.fromJson(JsonUtils.optJSONObject(json, "os"));
        AppCondition app = AppCondition.fromJson(JsonUtils.optJSONObject(json, "app"));
        CustomCondition custom = CustomCondition.fromJson(JsonUtils.optJSONObject(json, "custom"));
        PeriodCondition period = PeriodCondition.fromJson(JsonUtils.optJSONObject(json, "period"));
        // optInteger calls getInt, so a present value that is not numeric throws JSONException
        // instead of becoming null.
        Integer count = JsonUtils.optInteger(json, "displayCount");
        Integer interval = JsonUtils.optInteger(json, "displayInterval");
        return new UpdateCondition(os, app, custom, period, count, interval);
    }
}

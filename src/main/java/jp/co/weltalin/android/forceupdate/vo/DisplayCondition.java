/*
 * Combines optional OS, app-version, custom and period constraints with a display count and
 * interval. fromJson builds it from UpdateCondition.fromJson, copying each parsed part into Os,
 * App, Custom or Period and keeping absent parts as null. Parsing failures are wrapped in
 * UpdateException. shouldDisplay evaluates the conditions against the running app. The whole
 * object, with its nested parcelable parts, is written to and read from a Parcel in a fixed field
 * order.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Objects;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.parse.UpdateCondition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アップデートダイアログを表示するかどうかを判定するための条件のデータクラスです。
 */
public class DisplayCondition implements Parcelable {

    /**
     * Each of these may be null, meaning that constraint or setting is absent.
     */
    private final Os os;
    private final App app;
    private final Custom custom;
    private final Period period;
    private final Integer displayCount;
    private final Integer displayInterval;

    public DisplayCondition(Os os, App app, Custom custom, Period period, Integer displayCount, Integer displayInterval) {
        this.os = os;
        this.app = app;
        this.custom = custom;
        this.period = period;
        this.displayCount = displayCount;
        this.displayInterval = displayInterval;
    }

    /**
     * A null from UpdateCondition.fromJson is passed on as null. A ClassCastException,
     * JSONException or ParseException raised while parsing or copying is rethrown as an
     * UpdateException labeled "displayCondition" with the JSON text. Callers therefore see only
     * UpdateException for these failures.
     */
    static DisplayCondition fromJson(JSONObject json) throws UpdateException {
        try {
            UpdateCondition weakDisplayCondition = UpdateCondition.fromJson(json);
            if (weakDisplayCondition == null) {
                return null;
            }

            Os os = weakDisplayCondition.os == null ? null : new Os(
                    weakDisplayCondition.os.minVersion,
                    weakDisplayCondition.os.maxVersion,
                    weakDisplayCondition.os.versionList
            );

            App app = weakDisplayCondition.app == null ? null : new App(
                    weakDisplayCondition.app.minVersion,
                    weakDisplayCondition.app.maxVersion,
                    weakDisplayCondition.app.versionList
            );

            Custom custom = weakDisplayCondition.custom == null ? null : new Custom(
                    weakDisplayCondition.custom.innerMap
            );

            Period period = weakDisplayCondition.period == null ? null : new Period(
                    weakDisplayCondition.period.startTime,
                    weakDisplayCondition.period.endTime
            );

            return new DisplayCondition(os, app, custom, period,
                    weakDisplayCondition.displayCount, weakDisplayCondition.displayInterval);
        } catch (ClassCastException | JSONException | ParseException e) {
            throw UpdateException.formatError("displayCondition", json.toString(), e);
        }
    }

    /**
     * アップデートダイアログを表示する条件が満たされているかどうかを判定します。
     * @param appVersion 現在のアプリバージョン
     * @param currentTime 現在の時刻
     * @return 全ての条件を満たしている場合は true, そうでない場合は false
     */
    public boolean shouldDisplay(AppVersion appVersion, long currentTime) {
        // Only the OS, app and period parts are checked, and a null part passes. The OS part is
        // matched against the SDK version and the app part against the version code. For example,
        // with SDK 30 and version code 100, an os minimum of 21 passes. An app maximum of 90 then
        // returns false before the period is looked at.
        if (os != null && !os.matches(appVersion.getSdkVersion())) {
            return false;
        }
        if (app != null && !app.matches(appVersion.getVersionCode())) {
            return false;
        }
        if (period != null && !period.isWithin(currentTime)) {
            return false;
        }
        return true;
    }

    /**
     * All six fields take part, each compared through Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DisplayCondition that = (DisplayCondition) o;
        return Objects.equals(os, that.os) &&
                Objects.equals(app, that.app) &&
                Objects.equals(custom, that.custom) &&
                Objects.equals(period, that.period) &&
                Objects.equals(displayCount, that.displayCount) &&
                Objects.equals(displayInterval, that.displayInterval);
    }

    @Override
    public int hashCode() {
        return Objects.hash(os, app, custom, period, displayCount, displayInterval);
    }

    @Override
    public String toString() {
        return "DisplayCondition{" +
                "os=" + os +
                ", app=" + app +
                ", custom=" + custom +
                ", period=" + period +
                ", displayCount=" + displayCount +
                ", displayInterval=" + displayInterval +
                '}';
    }

    // Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parts use writeParcelable, which records the class or a null marker, so a missing
        // part reads back as null. The count and interval use writeValue for the same reason. The
        // constructor below must read in this exact order.
        dest.writeParcelable(this.os, flags);
        dest.writeParcelable(this.app, flags);
        dest.writeParcelable(this.custom, flags);
        dest.writeParcelable(this.period, flags);
        dest.writeValue(this.displayCount);
        dest.writeValue(this.displayInterval);
    }

    protected DisplayCondition(Parcel in) {
        // Each part is read with its own class's loader so that its CREATOR can be found.
        this.os = in.readParcelable(Os.class.getClassLoader());
        this.app = in.readParcelable(App.class.getClassLoader());
        this.custom = in.readParcelable(Custom.class.getClassLoader());
        this.period = in.readParcelable(Period.class.getClassLoader());
        this.displayCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.displayInterval = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<DisplayCondition> CREATOR = new Parcelable.Creator<DisplayCondition>() {
        @Override
        public DisplayCondition createFromParcel(Parcel source) {
            return new DisplayCondition(source);
        }

        @Override
        public DisplayCondition[] newArray(int size) {
            return new DisplayCondition[size];
        }
    };
}

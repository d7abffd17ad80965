/*
 * Holds an optional inclusive start and end time and tests whether a moment falls between them. A
 * null bound leaves that side open. The object is parceled as two nullable Long values.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 表示条件のうち、期間に関するデータクラスです。
 */
public class Period implements Parcelable {

    // ミリ秒単位で保持
    private final Long startDate;
    private final Long endDate;

    public Period(Long startDate, Long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * 与えられたミリ秒値が期間内にあるかどうかを判定します。
     *
     * @param timeInMillis 時刻情報(ミリ秒)
     * @return 期間内にある場合は true 違う場合は false
     */
    public boolean isWithin(long timeInMillis) {
        // Both ends are inclusive. With start 1000 and end 2000, 999 and 2001 give false while
        // 1000 and 2000 give true. With both bounds null, every time is within.
        if (startDate != null && startDate > timeInMillis) {
            return false;
        }
        if (endDate != null && endDate < timeInMillis) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Period period = (Period) o;
        return Objects.equals(startDate, period.startDate) &&
                Objects.equals(endDate, period.endDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startDate, endDate);
    }

    @Override
    public String toString() {
        return "Period{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }

    // Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null bound as null through the Parcel. The constructor must read
        // start before end, in the order they are written.
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
    }

    protected Period(Parcel in) {
        this.startDate = (Long) in.readValue(Long.class.getClassLoader());
        this.endDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<Period> CREATOR = new Parcelable.Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel source) {
            return new Period(source);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };
}

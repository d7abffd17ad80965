/*
 * Keeps its own copy of a string-to-string map used as a custom display condition, with equality
 * based on the map's content. For parceling, the map goes through a Bundle of string entries and
 * is rebuilt as a HashMap on read.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 表示条件のうち、独自条件にマッチングに利用するデータクラスです。
 */
public class Custom implements Parcelable {

    private final Map<String, String> innerMap;

    /**
     * Copying means later changes to the caller's map do not reach this object. A null map throws
     * NullPointerException from the HashMap constructor.
     */
    public Custom(Map<String, String> data) {
        this.innerMap = new HashMap<>(data);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Custom custom = (Custom) o;
        return Objects.equals(innerMap, custom.innerMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(innerMap);
    }

    @Override
    public String toString() {
        return "Custom{" +
                "innerMap=" + innerMap +
                '}';
    }

    // Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each entry becomes a string value in the Bundle, so a null value is written and read
        // back as null.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : this.innerMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(bundle);
    }

    protected Custom(Parcel in) {
        // A null Bundle from the Parcel yields an empty map rather than a null field.
        Bundle bundle = in.readBundle(Custom.class.getClassLoader());
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.getString(key));
            }
        }
        this.innerMap = map;
    }

    public static final Parcelable.Creator<Custom> CREATOR = new Parcelable.Creator<Custom>() {
        @Override
        public Custom createFromParcel(Parcel source) {
            return new Custom(source);
        }

        @Override
        public Custom[] newArray(int size) {
            return new Custom[size];
        }
    };
}

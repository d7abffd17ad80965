/*
 * Holds an OS SDK-version constraint made of an inclusive minimum, an inclusive maximum and an
 * allowed-version list, each optional. matches tests an SDK level against every part that is set.
 * The fields are written to and read from a Parcel one by one, so the object can travel inside a
 * parceled DisplayCondition.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 表示条件のうち、OSバージョンに関するデータクラスです。
 */
public class Os implements Parcelable {

    private final Integer minVersion;

    private final Integer maxVersion;

    private final List<Integer> versionList;

    public Os(Integer minVersion, Integer maxVersion, List<Integer> versionList) {
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.versionList = versionList;
    }

    /**
     * 与えられたOSバージョンがこのクラスの内部表現に含まれるか判定します。
     *
     * @param sdkVersion OSバージョン
     * @return 含まれれば true そうでない場合は false
     */
    public boolean matches(int sdkVersion) {
        // A null field imposes no limit, and every field that is set must pass. With min 21, max
        // 28 and no list, 20 and 29 give false while 21 and 28 give true. Adding the list [23, 26]
        // makes 24 false too. A non-null empty list rejects every level.
        if (minVersion != null && minVersion > sdkVersion) {
            return false;
        }
        if (maxVersion != null && maxVersion < sdkVersion) {
            return false;
        }
        if (versionList != null && !versionList.contains(sdkVersion)) {
            return false;
        }
        return true;
    }

    /**
     * Compares all three fields. versionList is compared with List.equals, so order and duplicates
     * matter.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Os os = (Os) o;
        return Objects.equals(minVersion, os.minVersion) &&
                Objects.equals(maxVersion, os.maxVersion) &&
                Objects.equals(versionList, os.versionList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(minVersion, maxVersion, versionList);
    }

    @Override
    public String toString() {
        return "Os{" +
                "min=" + minVersion +
                ", max=" + maxVersion +
                ", versionList=" + versionList +
                '}';
    }

    // Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. writeValue records
        // a type tag, so null bounds come back as null.
        dest.writeValue(this.minVersion);
        dest.writeValue(this.maxVersion);
        dest.writeList(this.versionList);
    }

    protected Os(Parcel in) {
        this.minVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        // readArrayList returns null for a list written as null, so a null list stays null.
        this.versionList = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Os> CREATOR = new Parcelable.Creator<Os>() {
        @Override
        public Os createFromParcel(Parcel source) {
            return new Os(source);
        }

        @Override
        public Os[] newArray(int size) {
            return new Os[size];
        }
    };
}

/*
 * Holds an app version-code constraint made of an inclusive minimum, an inclusive maximum and an
 * allowed-version list, each optional. matches tests a code against every part that is set. The
 * fields are written to and read from a Parcel one by one, so the object can travel inside a
 * parceled DisplayCondition.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 表示条件のうち、アプリバージョンに関するデータクラスです。
 */
public class App implements Parcelable {

    private final Integer minVersion;

    private final Integer maxVersion;

    private final List<Integer> versionList;

    public App(Integer minVersion, Integer maxVersion, List<Integer> versionList) {
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.versionList = versionList;
    }

    /**
     * 与えられたバージョンコードがこのクラスの内部表現に含まれるか判定します。
     * @param versionCode アプリバージョン
     * @return 含まれれば true そうでない場合は false
     */
    public boolean matches(int versionCode) {
        // A null field imposes no limit, and every field that is set must pass. With min 21, max
        // 28 and no list, 20 and 29 give false while 21 and 28 give true. Adding the list [23, 26]
        // makes 24 false as well. A non-null empty list rejects every code.
        if (minVersion != null && minVersion > versionCode) {
            return false;
        }
        if (maxVersion != null && maxVersion < versionCode) {
            return false;
        }
        if (versionList != null && !versionList.contains(versionCode)) {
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
        App app = (App) o;
        return Objects.equals(minVersion, app.minVersion) &&
                Objects.equals(maxVersion, app.maxVersion) &&
                Objects.equals(versionList, app.versionList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(minVersion, maxVersion, versionList);
    }

    @Override
    public String toString() {
        return "App{" +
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

    protected App(Parcel in) {
        this.minVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        // readArrayList returns null when a null list was written, so a missing constraint stays null.
        this.versionList = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
        @Override
        public App createFromParcel(Parcel source) {
            return new App(source);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };
}

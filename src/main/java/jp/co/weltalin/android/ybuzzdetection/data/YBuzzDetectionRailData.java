/*
 * Holds one rail entry's identifiers, display label, sort order, timestamp and selection flag.
 * parse splits a hyphen-separated code into level, area, point and optional sub-point, stripping
 * leading zeros, and formatCode rebuilds a zero-padded code from those same fields. Equality and
 * hashing look only at railId and the four code parts. The Parcelable methods write and read
 * fields in one fixed order, and selected is not carried through a parcel.
 */
package jp.co.weltalin.android.ybuzzdetection.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class YBuzzDetectionRailData implements Parcelable {
    public int type = 0;

    public String railId = null;
    public String level = null;
    public String areaCode = null;
    public String label = null;
    public String pointCode = null;
    public String subPointCode = null;

    public int order = 0;
    public long timestamp = 0;

    public boolean selected = false;

    public YBuzzDetectionRailData() {

    }

    /**
     * Needs at least three hyphen-separated parts, or indexing split throws. For example
     * "01-0023-0450" gives level "1", areaCode "23", pointCode "450" and subPointCode "0". Any
     * part count other than four leaves subPointCode at "0", and parts past the fourth are
     * ignored.
     */
    public void parse(String code) {
        String[] split = code.split("-");
        level = stripLeadingZeros(split[0]);
        areaCode = stripLeadingZeros(split[1]);
        pointCode = stripLeadingZeros(split[2]);
        subPointCode = (split.length == 4) ? stripLeadingZeros(split[3]) : "0";
    }

    /**
     * Both empty and "0" mean there is no sub-point, matching the check in formatCode.
     */
    public boolean hasSubPointCode() {
        if (TextUtils.isEmpty(subPointCode) || subPointCode.equals("0"))
            return false;
        return true;
    }

    /**
     * type, label, order, timestamp and selected are ignored. The exact class check means a
     * subclass instance never equals this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (YBuzzDetectionRailData.class != o.getClass()) {
            return false;
        }
        final YBuzzDetectionRailData other = (YBuzzDetectionRailData) o;
        if (!TextUtils.equals(railId, other.railId)) {
            return false;
        }
        if (!TextUtils.equals(level, other.level)) {
            return false;
        }
        if (!TextUtils.equals(areaCode, other.areaCode)) {
            return false;
        }
        if (!TextUtils.equals(pointCode, other.pointCode)) {
            return false;
        }
        if (!TextUtils.equals(subPointCode, other.subPointCode)) {
            return false;
        }
        return true;
    }

    /**
     * Sums the hashes of the same five fields equals compares, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (null != railId ? railId.hashCode() : 0);
        hash += (null != level ? level.hashCode() : 0);
        hash += (null != areaCode ? areaCode.hashCode() : 0);
        hash += (null != pointCode ? pointCode.hashCode() : 0);
        hash += (null != subPointCode ? subPointCode.hashCode() : 0);
        return hash;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor, or fields land in the
     * wrong members.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.railId);
        dest.writeString(this.level);
        dest.writeString(this.areaCode);
        dest.writeString(this.label);
        dest.writeString(this.pointCode);
        dest.writeString(this.subPointCode);
        dest.writeInt(this.order);
        dest.writeLong(this.timestamp);
    }

    public static final Creator<YBuzzDetectionRailData> CREATOR = new Creator<YBuzzDetectionRailData>() {
        @Override
        public YBuzzDetectionRailData createFromParcel(Parcel in) {
            return new YBuzzDetectionRailData(in);
        }

        @Override
        public YBuzzDetectionRailData[] newArray(int size) {
            return new YBuzzDetectionRailData[size];
        }
    };

    /**
     * Only leading zeros go, so "0450" becomes "450", while an all-zero part such as "000" becomes
     * an empty string.
     */
    private String stripLeadingZeros(String input) {
        return Pattern.compile("^0+").matcher(input).replaceFirst("");
    }

    /**
     * For example level "1", areaCode "23", pointCode "450" gives "01-0023-0450". A subPointCode
     * of "7" appends "-0007", while "0" or empty appends nothing.
     */
    public String formatCode() {
        String formatted = padLeft(level, 2) + "-" + padLeft(areaCode, 4) + "-" + padLeft(pointCode, 4);
        if (!TextUtils.isEmpty(subPointCode) && !subPointCode.equals("0"))
            formatted = formatted + "-" + padLeft(subPointCode, 4);
        return formatted;
    }

    /**
     * Prepends len zeros and keeps the last len characters, so "23" with len 4 gives "0023". A
     * longer value keeps only its rightmost len characters, e.g. "12345" gives "2345".
     */
    private String padLeft(String s, int len) {
        for (int i = 0; i < len; i++) {
            s = "0" + s;
        }
        return s.substring(s.length() - len, s.length());
    }

    /**
     * type and timestamp stay 0, and selected stays false.
     */
    public YBuzzDetectionRailData(String railId, String level, String areaCode, String label, String pointCode, String subPointCode, int order) {
        this.railId = railId;
        this.level = level;
        this.areaCode = areaCode;
        this.label = label;
        this.pointCode = pointCode;
        this.subPointCode = subPointCode;
        this.order = order;
    }

    public YBuzzDetectionRailData(Parcel in) {
        type = in.readInt();
        railId = in.readString();
        level = in.readString();
        areaCode = in.readString();
        label = in.readString();
        pointCode = in.readString();
        subPointCode = in.readString();
        order = in.readInt();
        timestamp = in.readLong();
    }
}

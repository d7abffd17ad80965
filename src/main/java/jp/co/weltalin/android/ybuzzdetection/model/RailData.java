/*
 * Describes one rail line whose id is split into area, company, line and range codes: parseNumber
 * strips the codes out of an id string, getRailId pads them back, and Parcelable support passes
 * the whole record between components. writeToParcel and the Parcel constructor must read and
 * write the same fields in the same order.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 路線。路線ID（例 "01-0012-0345"、範囲コードがあれば "-0006" が続く）は各コードから作ります。
 */
public class RailData implements Parcelable {
    /** お気に入りDBの行ID */
    public int id;
    public String railName;
    public String railAreaCode;
    public String companyCode;
    public String companyName;
    public String railCode;
    public String railRangeCode;
    /** 登録日時（ミリ秒） */
    public long registeredAt;
    public boolean checked;
    public boolean delayed;
    public boolean pending;

    public RailData() {
    }

    public RailData(int id, String railName, String railAreaCode, String companyCode, String companyName,
                    String railCode, String railRangeCode, long registeredAt, boolean checked) {
        this.id = id;
        this.railName = railName;
        this.railAreaCode = railAreaCode;
        this.companyCode = companyCode;
        this.companyName = companyName;
        this.railCode = railCode;
        this.railRangeCode = railRangeCode;
        this.registeredAt = registeredAt;
        this.checked = checked;
    }

    protected RailData(Parcel in) {
        id = in.readInt();
        railName = in.readString();
        railAreaCode = in.readString();
        companyCode = in.readString();
        companyName = in.readString();
        railCode = in.readString();
        railRangeCode = in.readString();
        registeredAt = in.readLong();
        // Each boolean travels as one byte and is read back as true for any non-zero byte,
        // matching the 1 or 0 that writeToParcel writes.
        checked = in.readByte() != 0;
        delayed = in.readByte() != 0;
        pending = in.readByte() != 0;
    }

    /**
     * 路線IDを各コードに分けます。先頭の0は除き、範囲コードが無いときは "0"
     */
    public void parseNumber(String number) {
        // For "01-0012-0345" this gives "1", "12", "345" and, with no fourth part, "0"; a missing
        // second or third part becomes an empty string.
        String[] codes = number.split("-");
        railAreaCode = stripLeadingZeros(codes[0]);
        companyCode = codes.length > 1 ? stripLeadingZeros(codes[1]) : "";
        railCode = codes.length > 2 ? stripLeadingZeros(codes[2]) : "";
        railRangeCode = codes.length > 3 ? stripLeadingZeros(codes[3]) : "0";
    }

    /**
     * 空と "0" は範囲コードなし
     */
    public boolean hasRangeCode() {
        // A stored "0000" strips to "" and a missing part becomes "0", so both count as having no
        // range.
        return !TextUtils.isEmpty(railRangeCode) && !railRangeCode.equals("0");
    }

    /**
     * 路線ID。parseNumber の逆で、範囲コードは有るときだけ付けます
     */
    public String getRailId() {
        // Each code is zero-padded to a fixed width: area "1" becomes "01", company "12" becomes
        // "0012" and line "345" becomes "0345", giving "01-0012-0345".
        String railId = padLeft(railAreaCode, 2) + "-" + padLeft(companyCode, 4) + "-" + padLeft(railCode, 4);
        if (hasRangeCode()) {
            railId = railId + "-" + padLeft(railRangeCode, 4);
        }
        return railId;
    }

    private static String stripLeadingZeros(String input) {
        // An all-zero code such as "0000" strips to an empty string, which padLeft turns back into
        // zeros.
        return Pattern.compile("^0+").matcher(input).replaceFirst("");
    }

    private static String padLeft(String s, int len) {
        // Prepends len zeros and keeps the last len characters, so padLeft("7", 4) is "0007" and a
        // longer input keeps only its last len characters.
        for (int i = 0; i < len; i++) {
            s = "0" + s;
        }
        return s.substring(s.length() - len);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(railName);
        dest.writeString(railAreaCode);
        dest.writeString(companyCode);
        dest.writeString(companyName);
        dest.writeString(railCode);
        dest.writeString(railRangeCode);
        dest.writeLong(registeredAt);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (delayed ? 1 : 0));
        dest.writeByte((byte) (pending ? 1 : 0));
    }

    public static final Creator<RailData> CREATOR = new Creator<RailData>() {
        @Override
        public RailData createFromParcel(Parcel in) {
            return new RailData(in);
        }

        @Override
        public RailData[] newArray(int size) {
            return new RailData[size];
        }
    };
}

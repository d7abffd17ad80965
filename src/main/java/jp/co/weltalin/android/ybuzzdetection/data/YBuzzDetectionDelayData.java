/*
 * Holds one rail line's delay status and keeps the line's identity in a private
 * YBuzzDetectionRailData. The title is its railId; the subtitle goes in through parse and comes
 * out through formatCode. The Parcel form stores railId and the formatCode text first, then the
 * status fields, each boolean as a byte. The Parcel constructor builds a new rail object and fills
 * it with the same parse call.
 */
package jp.co.weltalin.android.ybuzzdetection.data;

import android.os.Parcel;
import android.os.Parcelable;

public class YBuzzDetectionDelayData implements Parcelable, Cloneable {
    /**
     * Created in both constructors, so the title and subtitle methods never see it null.
     */
    private YBuzzDetectionRailData rail;
    public boolean enabled;
    public String departure;
    public String arrival;
    public String note;
    public int delayMinutes;
    public boolean isCancelled;
    public int cause;
    public boolean isSuspended;
    public boolean isPartial;

    public void setTitle(final String title) {
        this.rail.railId = title;
    }

    public void setSubtitle(final String subtitle) {
        this.rail.parse(subtitle);
    }
    
    public String getTitle() {
        return this.rail.railId;
    }

    public String getSubtitle() {
        return this.rail.formatCode();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rail.railId);
        // The subtitle travels as formatCode output and is read back with parse, so the round trip
        // holds only when parse accepts what formatCode writes.
        dest.writeString(rail.formatCode());
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.departure);
        dest.writeString(this.arrival);
        dest.writeString(note);
        dest.writeInt(delayMinutes);
        dest.writeByte((byte) (this.isCancelled ? 1 : 0));
        dest.writeInt(cause);
        dest.writeByte((byte) (this.isSuspended ? 1 : 0));
        dest.writeByte((byte) (this.isPartial ? 1 : 0));
    }

    public YBuzzDetectionDelayData() {
        this.rail = new YBuzzDetectionRailData();
    }
    
    public YBuzzDetectionRailData getRail() {
        return this.rail;
    }

    @Override
    public YBuzzDetectionDelayData clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the same rail object and
            // setTitle on either one changes both.
            YBuzzDetectionDelayData data = (YBuzzDetectionDelayData) super.clone();
            return data;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    private YBuzzDetectionDelayData(Parcel source) {
        this.rail = new YBuzzDetectionRailData();
        // もらったデータを順次展開
        String _railId= source.readString();
        String _rail = source.readString();
        this.rail.railId = _railId;
        this.rail.parse(_rail);
        // Any positive byte reads as true; writeToParcel writes only 1 or 0.
        this.enabled = source.readByte() > 0 ? true : false;
        this.departure = source.readString();
        this.arrival = source.readString();
        this.note = source.readString();
        this.delayMinutes = source.readInt();
        this.isCancelled = source.readByte() > 0 ? true : false;
        this.cause = source.readInt();
        this.isSuspended = source.readByte() > 0 ? true : false;
        this.isPartial = source.readByte() > 0 ? true : false;
    }

    public static final Parcelable.Creator<YBuzzDetectionDelayData> CREATOR = new Parcelable.Creator<YBuzzDetectionDelayData>() {

        // Parcel から値を読み出して
        // 最後に返り値を返す.
        @Override
        public YBuzzDetectionDelayData createFromParcel(Parcel source) {
            return new YBuzzDetectionDelayData(source);
        }

        @Override
        public YBuzzDetectionDelayData[] newArray(int size) {
            return new YBuzzDetectionDelayData[size];
        }
    };

}

/*
 * Carries one buzz word's ranking entry as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the six fields in the same order: word, count, topic, rank, score, then the trending
 * flag.
 */
package jp.co.weltalin.android.ybuzzdetection.data;

import android.os.Parcel;
import android.os.Parcelable;

public class YBuzzDetectionBuzzWordHeadData implements Parcelable {
    public String word = null;
    public int count = 0;
    public String topic = null;
    /**
     * rank has no initializer, so a new instance starts at 0.
     */
    public int rank;
    public double score = 0;
    public boolean isTrending = false;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //メンバーをDestinationに書き込む
        dest.writeString(word);
        dest.writeInt(count);
        dest.writeString(topic);
        dest.writeInt(rank);
        dest.writeDouble(score);
        dest.writeInt( (isTrending)? 1 : 0 );
    }

    public YBuzzDetectionBuzzWordHeadData() {
    }
    
    public YBuzzDetectionBuzzWordHeadData(Parcel source) {
        // もらったデータを順次展開
        word = source.readString();
        count = source.readInt();
        topic = source.readString();
        rank = source.readInt();
        score = source.readDouble();
        // boolean
        int bool = source.readInt();
        // Only a stored 1 reads back as true; writeToParcel writes 1 or 0.
        isTrending = (bool == 1)? true : false;
    }    

    /**
     * Android uses CREATOR to rebuild instances and arrays of this type from a Parcel.
     */
    public static final Parcelable.Creator<YBuzzDetectionBuzzWordHeadData> CREATOR = new Parcelable.Creator<YBuzzDetectionBuzzWordHeadData>() {
 
        // Parcel から値を読み出して
        // 最後に返り値を返す.
        @Override
        public YBuzzDetectionBuzzWordHeadData createFromParcel(Parcel source) {
            return new YBuzzDetectionBuzzWordHeadData(source);
        }
 
        @Override
        public YBuzzDetectionBuzzWordHeadData[] newArray(int size) {
            return new YBuzzDetectionBuzzWordHeadData[size];
        }
    };
}

/*
 * Carries one buzz word's topic details, with its URL and hashtag lists, as a Parcelable.
 * writeToParcel writes sixteen scalar fields and then the two lists as Parcelable arrays. The
 * Parcel constructor reads them back in the same order. A field added on one side must be added at
 * the same position on the other.
 */
package jp.co.weltalin.android.ybuzzdetection.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public class YBuzzDetectionBuzzWordTopicData implements Parcelable {
    public String word = null;
    public String topicId = null;
    public int rank = 0;
    public int count = 0;
    public String title = null;
    public String imageUrl = null;
    public String linkUrl = null;
    public String description = null;
    public long updatedTime = 0;
    public String category = null;
    public String color = null;
    public String shortName = null;
    public double score = 0;
    public double weight = 0;
    public double ratio = 0;
    public String summary = null;
    /**
     * Field initializers run before any constructor body, so both lists exist when the Parcel
     * constructor adds to them.
     */
    public LinkedList<YBuzzDetectionBuzzTweetUrlData> urls = new LinkedList<YBuzzDetectionBuzzTweetUrlData>();
    public LinkedList<YBuzzDetectionBuzzTweetHashtagData> hashtags = new LinkedList<YBuzzDetectionBuzzTweetHashtagData>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(topicId);
        dest.writeInt(rank);
        dest.writeInt(count);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
        dest.writeString(description);
        dest.writeLong(updatedTime);
        dest.writeString(category);
        dest.writeString(color);
        dest.writeString(shortName);
        dest.writeDouble(score);
        dest.writeDouble(weight);
        dest.writeDouble(ratio);
        dest.writeString(summary);
        
        // Each list becomes an array of its element type, so every element is written through its
        // own writeToParcel, with flag value 0.
        dest.writeParcelableArray(urls.toArray(new YBuzzDetectionBuzzTweetUrlData[urls.size()]), 0);
        dest.writeParcelableArray(hashtags.toArray(new YBuzzDetectionBuzzTweetHashtagData[hashtags.size()]), 0);
    }

    public YBuzzDetectionBuzzWordTopicData() {
    }

    public YBuzzDetectionBuzzWordTopicData(Parcel source) {
        // もらったデータを順次展開
        word = source.readString();
        topicId = source.readString();
        rank = source.readInt();
        count = source.readInt();
        title = source.readString();
        imageUrl = source.readString();
        linkUrl = source.readString();
        description = source.readString();
        updatedTime = source.readLong();
        category = source.readString();
        color = source.readString();
        shortName = source.readString();
        score = source.readDouble();
        weight = source.readDouble();
        ratio = source.readDouble();
        summary = source.readString();
        
        // The element class's loader lets the Parcel find that class when rebuilding elements; the
        // cast relies on the array having been written with this element type.
        Parcelable[] urlsParcels = source.readParcelableArray(YBuzzDetectionBuzzTweetUrlData.class.getClassLoader());
        // toArray never returns null, so writeToParcel always writes an array, possibly empty; an
        // empty one leaves the list empty.
        for (Parcelable p : urlsParcels) {
            urls.add((YBuzzDetectionBuzzTweetUrlData)p);
        }
        Parcelable[] hashtagsParcels = source.readParcelableArray(YBuzzDetectionBuzzTweetHashtagData.class.getClassLoader());
        for (Parcelable p : hashtagsParcels) {
            hashtags.add((YBuzzDetectionBuzzTweetHashtagData)p);
        }        
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays of this type from a Parcel.
     */
    public static final Parcelable.Creator<YBuzzDetectionBuzzWordTopicData> CREATOR = new Parcelable.Creator<YBuzzDetectionBuzzWordTopicData>() {

        @Override
        public YBuzzDetectionBuzzWordTopicData createFromParcel(Parcel source) {
            return new YBuzzDetectionBuzzWordTopicData(source);
        }

        @Override
        public YBuzzDetectionBuzzWordTopicData[] newArray(int size) {
            return new YBuzzDetectionBuzzWordTopicData[size];
        }
    };
}

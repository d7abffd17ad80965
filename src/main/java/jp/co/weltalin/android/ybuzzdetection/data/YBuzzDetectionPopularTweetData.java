/*
 * Carries one popular tweet's counts and language, plus its URL, hashtag and media lists, as a
 * Parcelable. Seven scalar fields come first. The three lists follow, each written as a Parcelable
 * array of its own element type.
 */
package jp.co.weltalin.android.ybuzzdetection.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public class YBuzzDetectionPopularTweetData implements Parcelable {
    public String topic = null;
    public int rank = 0;
    public int count = 0;
    /**
     * score is an int here and travels with writeInt and readInt.
     */
    public int score = 0;
    public int retweetCount = 0;
    public String lang = null;
    public int views = 0;
    /**
     * Field initializers run before the Parcel constructor body, so all three lists exist when it
     * adds the elements read back.
     */
    public LinkedList<YBuzzDetectionBuzzTweetUrlData> urls = new LinkedList<YBuzzDetectionBuzzTweetUrlData>();
    public LinkedList<YBuzzDetectionBuzzTweetHashtagData> hashtags = new LinkedList<YBuzzDetectionBuzzTweetHashtagData>();
    public LinkedList<YBuzzDetectionBuzzUrlMediaData> mediaList = new LinkedList<YBuzzDetectionBuzzUrlMediaData>();
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes topic, rank, count, score, retweetCount, lang and views, then three arrays. The Parcel constructor
     * reads them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topic);
        dest.writeInt(rank);
        dest.writeInt(count);
        dest.writeInt(score);
        dest.writeInt(retweetCount);
        dest.writeString(lang);
        dest.writeInt(views);
        
        // A sized typed array gives each list as an array of its element class; flag value 0 is
        // passed on for every element.
        dest.writeParcelableArray(urls.toArray(new YBuzzDetectionBuzzTweetUrlData[urls.size()]), 0);
        dest.writeParcelableArray(hashtags.toArray(new YBuzzDetectionBuzzTweetHashtagData[hashtags.size()]), 0);
        dest.writeParcelableArray(mediaList.toArray(new YBuzzDetectionBuzzUrlMediaData[mediaList.size()]), 0);
    }

    public YBuzzDetectionPopularTweetData() {
    }

    public YBuzzDetectionPopularTweetData(Parcel source) {
        // もらったデータを順次展開
        topic = source.readString();
        rank = source.readInt();
        count = source.readInt();
        score = source.readInt();
        retweetCount = source.readInt();
        lang = source.readString();
        views = source.readInt();
        
        // The element class's loader lets the Parcel locate that class when rebuilding elements;
        // each cast relies on the array having been written with the same element type.
        Parcelable[] urlsParcels = source.readParcelableArray(YBuzzDetectionBuzzTweetUrlData.class.getClassLoader());
        for (Parcelable p : urlsParcels) {
            urls.add((YBuzzDetectionBuzzTweetUrlData)p);
        }
        Parcelable[] hashtagsParcels = source.readParcelableArray(YBuzzDetectionBuzzTweetHashtagData.class.getClassLoader());
        for (Parcelable p : hashtagsParcels) {
            hashtags.add((YBuzzDetectionBuzzTweetHashtagData)p);
        }
        Parcelable[] mediaListParcels = source.readParcelableArray(YBuzzDetectionBuzzUrlMediaData.class.getClassLoader());
        for (Parcelable p : mediaListParcels) {
            mediaList.add((YBuzzDetectionBuzzUrlMediaData)p);
        }        
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays of this type from a Parcel.
     */
    public static final Parcelable.Creator<YBuzzDetectionPopularTweetData> CREATOR = new Parcelable.Creator<YBuzzDetectionPopularTweetData>() {

        @Override
        public YBuzzDetectionPopularTweetData createFromParcel(Parcel source) {
            return new YBuzzDetectionPopularTweetData(source);
        }

        @Override
        public YBuzzDetectionPopularTweetData[] newArray(int size) {
            return new YBuzzDetectionPopularTweetData[size];
        }
    };
}

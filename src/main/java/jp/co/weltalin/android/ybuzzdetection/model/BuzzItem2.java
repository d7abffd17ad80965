/*
 * Immutable record of one popular post: every field is final and set once by the constructor, and
 * the class exposes only getters.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

import java.util.LinkedList;

/**
 * 人気の投稿の1件
 */
public class BuzzItem2 {
    private final String url;
    private final int replyCount;
    private final int retweetsCount;
    private final int likesCount;
    /** 集計時刻（エポック秒） */
    private final long createdAt;
    private final String description;
    /**
     * Kept as a separate value next to createdAt; the class derives neither from the other, so the
     * two can disagree if the caller passes inconsistent data.
     */
    private final String timeString;
    /**
     * getMediaList returns this same list object, so a caller that adds or removes entries also
     * changes the item's media.
     */
    private final LinkedList<BuzzUrlMediaData> mediaList;

    public BuzzItem2(String url, int replyCount, int retweetsCount, int likesCount, long createdAt,
                     String description, String timeString, LinkedList<BuzzUrlMediaData> mediaList) {
        this.url = url;
        this.replyCount = replyCount;
        this.retweetsCount = retweetsCount;
        this.likesCount = likesCount;
        this.createdAt = createdAt;
        this.description = description;
        this.timeString = timeString;
        this.mediaList = mediaList;
    }

    public String getUrl() {
        return url;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getRetweetsCount() {
        return retweetsCount;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getTimeString() {
        return timeString;
    }

    public LinkedList<BuzzUrlMediaData> getMediaList() {
        return mediaList;
    }
}

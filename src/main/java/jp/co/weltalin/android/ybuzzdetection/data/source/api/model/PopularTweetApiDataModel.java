/*
 * Parsed list of popular posts: a head with the aggregation time, and entries carrying text,
 * reply, repost and like counts, a time string, a media type and media URLs in three forms. String
 * fields default to empty strings and lists to empty lists, so an absent key reads as empty rather
 * than null.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 人気の投稿（v1/app/tweet/popular）
 */
public class PopularTweetApiDataModel {
    private Head head = new Head();
    private List<AppPopularTweet> entry = new ArrayList<>();

    public Head getHead() {
        return head;
    }

    public List<AppPopularTweet> getEntry() {
        return entry;
    }

    public static class Head {
        /** 集計時刻（エポック秒）。0 は結果なし */
        private long updateTime;

        public long getUpdateTime() {
            return updateTime;
        }
    }

    public static class AppPopularTweet {
        private String id = "";
        private String displayText = "";
        /**
         * The counts are int, so a missing count reads as 0, the same as a real zero.
         */
        private int replyCount;
        private int rtCount;
        private int likesCount;
        private String timeString = "";
        /** "photo" または "video" */
        private String mediaType = "";
        private List<AppPopularTweetMedia> media = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getDisplayText() {
            return displayText;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public int getRtCount() {
            return rtCount;
        }

        public int getLikesCount() {
            return likesCount;
        }

        public String getTimeString() {
            return timeString;
        }

        public String getMediaType() {
            return mediaType;
        }

        public List<AppPopularTweetMedia> getMedia() {
            return media;
        }
    }

    /**
     * Each media item offers a resized, an original and a video URL, and any absent one stays an
     * empty string.
     */
    public static class AppPopularTweetMedia {
        private String resizedUrl = "";
        private String originalUrl = "";
        private String videoUrl = "";

        public String getResizedUrl() {
            return resizedUrl;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}

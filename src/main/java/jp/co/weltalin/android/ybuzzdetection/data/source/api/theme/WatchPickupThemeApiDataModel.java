/*
 * Parsed pickup themes: each entry gives the theme name and ID, the detected topic and its
 * epoch-second time, and the posts behind it with their media. Lists start empty, so an absent key
 * reads as empty.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.theme;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.ExtendedEntities;

public class WatchPickupThemeApiDataModel {
    private Head head;
    private List<Entry> entry = new ArrayList<>();

    public List<Entry> getEntry() {
        return entry;
    }

    public static class Head {
        private int totalResultsReturned;
    }

    public static class Entry {
        private String themeName;
        private String themeId;
        private String topicName;
        /** 検出時刻（エポック秒） */
        private long detectedTime;
        /**
         * Initialized so that an entry without posts gives an empty list.
         */
        private List<Post> post = new ArrayList<>();

        public String getThemeName() {
            return themeName;
        }

        public String getThemeId() {
            return themeId;
        }

        public String getTopicName() {
            return topicName;
        }

        public List<Post> getPost() {
            return post;
        }

        public static class Post {
            private String id;
            private String content;
            private ExtendedEntities extendedEntities;

            public String getContent() {
                return content;
            }

            /**
             * メディアの無い投稿でも空の ExtendedEntities を返します
             */
            public ExtendedEntities getExtendedEntities() {
                // A fresh empty ExtendedEntities is made on each call for a post without media, so
                // getMediaUrl returns "" and isMediaMovie returns false.
                return extendedEntities != null ? extendedEntities : new ExtendedEntities();
            }
        }
    }
}

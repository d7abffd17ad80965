/*
 * Holds the parsed response of a theme-topic request: a head with the count of past topics
 * available, and an entry split into recent and past topic lists, each topic carrying its posts.
 * Fields start as empty objects or lists, so when Gson fills an instance made by the default
 * constructor, a key missing from the JSON leaves the getters returning empty values rather than
 * null.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.ExtendedEntities;

/**
 * テーマの話題。最近の話題と、history_start からの過去の話題
 */
public class ThemeBuzzApiDataModel {
    private Head head = new Head();
    private Entry entry = new Entry();

    public Head getHead() {
        return head;
    }

    public Entry getEntry() {
        return entry;
    }

    public static class Head {
        /**
         * Gson matches field names as written by default, so this reads the JSON key
         * historyResultsAvailable, and renaming the field would change the key it reads.
         */
        private int historyResultsAvailable;

        public int getHistoryResultsAvailable() {
            return historyResultsAvailable;
        }
    }

    public static class Entry {
        private List<Result> recent = new ArrayList<>();
        private List<Result> history = new ArrayList<>();

        public List<Result> getRecent() {
            return recent;
        }

        public List<Result> getHistory() {
            return history;
        }

        public static class Result {
            /** 検出時刻（エポック秒） */
            private long detectedTime;
            private String topicName;
            private List<Post> post = new ArrayList<>();

            public long getDetectedTime() {
                return detectedTime;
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

                public String getId() {
                    return id;
                }

                public String getContent() {
                    return content;
                }

                /**
                 * メディアの無い投稿でも空の ExtendedEntities を返します
                 */
                public ExtendedEntities getExtendedEntities() {
                    // A new empty object is made on each call when the key is missing, so callers
                    // can call getMediaUrl without a null check, but changes to that object are
                    // not kept.
                    return extendedEntities != null ? extendedEntities : new ExtendedEntities();
                }
            }
        }
    }
}

/*
 * Parsed buzz-word ranking: a head with the aggregation time, the currently rising query, and the
 * ranked entries, each with query text, content, thumbnail, link and arrow count. Nested objects
 * and the list are created up front, so getters do not return null for a key absent from the JSON.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * バズワードのランキング（v2/app/buzz）
 */
public class BuzzApiDataModel {
    private Head head = new Head();
    private AscendingQueryData ascendingQueryData = new AscendingQueryData();
    private List<AppBuzzData> entry = new ArrayList<>();

    public Head getHead() {
        return head;
    }

    public AscendingQueryData getAscendingQueryData() {
        return ascendingQueryData;
    }

    public List<AppBuzzData> getEntry() {
        return entry;
    }

    public static class Head {
        /** 集計時刻（エポック秒）。無いときは -1 */
        private long updateTime = -1;

        public long getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * 急上昇中のクエリ
     */
    public static class AscendingQueryData {
        private String query;

        public String getQuery() {
            return query;
        }
    }

    public static class AppBuzzData {
        private String query;
        private String content;
        private String thumbnailUrl;
        private String url;
        /** 上昇矢印の数 */
        private int ascendingArrowCount;

        public String getQuery() {
            return query;
        }

        public String getContent() {
            return content;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getUrl() {
            return url;
        }

        public int getAscendingArrowCount() {
            return ascendingArrowCount;
        }
    }
}

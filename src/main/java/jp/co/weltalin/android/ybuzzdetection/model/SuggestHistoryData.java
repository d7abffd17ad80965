/*
 * Immutable search entry; time is set by the constructor but has no getter, so callers can read
 * only the query and the type code.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

/**
 * サジェストまたは検索履歴の1件
 */
public class SuggestHistoryData {
    private final String query;
    /** 1 検索履歴、2 サジェスト */
    private final int type;
    /** 検索した時刻（サジェストは0） */
    private final long time;

    public SuggestHistoryData(String query, int type, long time) {
        this.query = query;
        this.type = type;
        this.time = time;
    }

    public String getQuery() {
        return query;
    }

    public int getType() {
        return type;
    }
}

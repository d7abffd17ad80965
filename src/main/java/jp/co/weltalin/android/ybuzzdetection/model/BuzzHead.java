/*
 * Plain holder with public mutable fields; the no-argument constructor leaves both strings null,
 * createType at 0 and ascendingQueryValid false, so callers that use it must set every field
 * themselves.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

/**
 * バズワードのランキングの見出し
 */
public class BuzzHead {
    /** 集計時刻（yyyyMMddHHmm）。キャッシュのキー */
    public String createdAt;
    /** キャッシュの種類（1 アプリ、2 ウィジェット） */
    public int createType;
    /** 急上昇中のクエリ */
    public String ascendingQuery;
    /** 急上昇中のクエリを6時間以内に見たか */
    public boolean ascendingQueryValid;

    public BuzzHead() {
    }

    public BuzzHead(String createdAt, int createType, String ascendingQuery, boolean ascendingQueryValid) {
        this.createdAt = createdAt;
        this.createType = createType;
        this.ascendingQuery = ascendingQuery;
        this.ascendingQueryValid = ascendingQueryValid;
    }
}

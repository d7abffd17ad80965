/*
 * Mutable bean for one favourite keyword, with a getter and setter per field and no checks, so any
 * int is accepted for the type, time and flag fields.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

/**
 * お気に入りのキーワード（プッシュ通知の設定つき）
 */
public class FavoriteItem {
    private int id;
    private String query;
    /** 通知の種類（0 急上昇、1 新着、2 両方、3 なし） */
    private int notificationType;
    /** 次に急上昇を通知できる時刻（エポック秒） */
    private int nextNotifyTime;
    /**
     * Stored and returned exactly as given; this class sets no relation between it and
     * resultsCount.
     */
    private int resultsAvailable;
    /** 登録時刻からの投稿数 */
    private int resultsCount;
    /** 0 は無効 */
    private int active;
    /** 登録時刻（エポック秒） */
    private int createdAt;
    /**
     * Defaults to false and changes only through setBurstDetected.
     */
    private boolean burstDetected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Epoch seconds held in an int, as with createdAt, so the value must fit in a signed 32-bit
     * int.
     */
    public int getNextNotifyTime() {
        return nextNotifyTime;
    }

    public void setNextNotifyTime(int nextNotifyTime) {
        this.nextNotifyTime = nextNotifyTime;
    }

    public int getResultsAvailable() {
        return resultsAvailable;
    }

    public void setResultsAvailable(int resultsAvailable) {
        this.resultsAvailable = resultsAvailable;
    }

    public int getResultsCount() {
        return resultsCount;
    }

    public void setResultsCount(int resultsCount) {
        this.resultsCount = resultsCount;
    }

    /**
     * Returns the raw int rather than a boolean, so callers compare against 0 themselves.
     */
    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isBurstDetected() {
        return burstDetected;
    }

    public void setBurstDetected(boolean burstDetected) {
        this.burstDetected = burstDetected;
    }
}

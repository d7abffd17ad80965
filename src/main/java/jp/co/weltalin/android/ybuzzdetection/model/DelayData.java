/*
 * Mutable record of one line's delay state, mixing private fields behind getters and setters with
 * public fields that callers write directly.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

/**
 * 路線の遅延情報
 */
public class DelayData implements Cloneable {
    private String railName;
    private String railId;
    public String delayStatus;
    public String delayStatusCode;
    public int restartTweetsCount;
    public boolean restartBuzz;
    public int lateTweetsCount;
    public boolean lateBuzz;
    /** 登録路線として問い合わせた路線か */
    public boolean selected;
    /** 表示の更新時刻（yyyy-MM-dd HH:mm:ss） */
    public String displayFlagUpdatedTime;
    /** 遅延APIに載っていた（遅延している）路線か */
    public boolean delayed;
    /** 登録済みの路線か */
    public boolean registered;
    public String lineCode;
    public RailData railData;

    public String getRailName() {
        return railName;
    }

    public void setRailName(String railName) {
        this.railName = railName;
    }

    public String getRailId() {
        return railId;
    }

    public void setRailId(String railId) {
        this.railId = railId;
    }

    /**
     * フィールドだけの複製で、railData は共有します
     */
    @Override
    public DelayData clone() {
        try {
            // Object.clone copies each field value, so the copy has its own flags and counts but
            // shares railData and every string reference with the original.
            return (DelayData) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot occur because the class implements Cloneable; wrapping it keeps clone
            // free of a checked exception.
            throw new InternalError(e.toString());
        }
    }
}

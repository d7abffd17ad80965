package jp.co.weltalin.android.ybuzzdetection.util;

/**
 * リストアイテムのイベントを受け取るインターフェース
 */
public interface ItemCallback {

    /**
     * アイテムを開いた時のイベント
     */
    void onOpen(HttpResult item);

    /**
     * アイテムを閉じた時のイベント
     */
    void onClose(HttpResult item);

    /**
     * アイテムを表示更新した時のイベント
     */
    void onUpdate(HttpResult item);

    /**
     * アイテムを選択した時のイベント
     */
    boolean onSelect(HttpResult item);

    /**
     * アイテムを削除した時のイベント
     */
    void onRemove(HttpResult item);
}

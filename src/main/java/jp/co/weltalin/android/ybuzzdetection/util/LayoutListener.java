package jp.co.weltalin.android.ybuzzdetection.util;

/**
 * レイアウト完了を受け取るインターフェース
 */
public interface LayoutListener {

    /**
     * レイアウトサイズ変更イベント
     */
    void onBoundsChanged(int l, int t, int r, int b, boolean changed);

    /**
     * レイアウト完了イベント
     */
    void onFinished();
}

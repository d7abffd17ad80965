package jp.co.weltalin.android.ybuzzdetection.view;

/**
 * Load states returned: 1 loading, 2 loaded, 3 failed, 4 not loadable.
 */
public interface ImageLoader {
    /**
     * 画像をロードする
     * @param url ロードするURL
     * @param layout ローディング表示するレイアウト
     * @return ロード状態
     */
    public int load(String url,YProgressImageLayout layout);

}

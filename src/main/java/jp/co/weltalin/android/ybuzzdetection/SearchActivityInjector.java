package jp.co.weltalin.android.ybuzzdetection;

/**
 * 検索ActivityにDI(依存注入)を設定するためのインターフェイス
 */
public interface SearchActivityInjector {

    /**
     * 依存性注入を行う
     */
    void injectSearchActivity(SearchBaseActivity activity);
}

package jp.co.weltalin.android.ybuzzdetection;

/**
 * アプリケーションクラスにDI(依存注入)を設定するためのインターフェイス
 */
public interface ApplicationInjector {

    /**
     * 依存性注入を行う
     */
    void inject(YBuzzDetectionApplication application);
}

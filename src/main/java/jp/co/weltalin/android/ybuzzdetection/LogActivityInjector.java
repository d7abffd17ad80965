package jp.co.weltalin.android.ybuzzdetection;

/**
 * ログActivityにDI(依存注入)を設定するためのインターフェイス
 */
public interface LogActivityInjector {

    /**
     * 依存性注入を行う
     */
    void injectLogActivity(LogActivity activity);
}

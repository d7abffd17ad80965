/*
 * Returns the stored access token through a lazily created singleton, reloading the saved login
 * data before delegating the read to YJLoginManager.
 */
package jp.co.weltalin.yconnect;

import android.content.Context;

import jp.co.weltalin.yconnect.manager.LoginDataManager;

/**
 * YJLoginManagerのラッパークラスです。<br>
 *
 */
@Deprecated
public class AppLoginExplicit {

    /**
     * AppLoginExplicit 単一インスタンス
     */
    private static AppLoginExplicit instance;

    /**
     * AppLoginExplicitクラスのインスタンスを生成します。<br>
     */
    private AppLoginExplicit() { }

    /**
     * 単一インスタンスを取得します。<br>
     * @return AppLoginExplicit 単一インスタンス
     */
    public synchronized static AppLoginExplicit getInstance() {
        // The method is synchronized, so concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new AppLoginExplicit();
        }
        return instance;
    }

    /**
     * 保存されているアクセストークンを取得します。<br>
     *
     * @param context アプリケーションコンテキスト
     * @return アクセストークン
     * @deprecated
     */
    @Deprecated
    public String getAccessToken(Context context) {
        // データの読み込み
        LoginDataManager.getInstance().load(context);
        // Loading first makes the read see the saved tokens; the result is null when no current
        // tokens exist.
        return YJLoginManager.getInstance().getAccessToken(context);
    }
}

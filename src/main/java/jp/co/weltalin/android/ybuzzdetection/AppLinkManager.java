/*
 * Runs deferred app-link measurement through an Approach client, and forwards received intents to
 * that same client. The constructor builds the client with empty Properties and creates a
 * PreferenceManager. scheduleDeepLinkCheck reads the stored launch total and acts only when it
 * equals the target. It then requests a deferred link, and if none is found it requests one again
 * with the app's own scheme.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Properties;

import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.approach.Approach;
import jp.co.weltalin.approach.ApproachCallback;

/**
 * 起動回数に応じてアプリリンクの計測を行う。
 */
public class AppLinkManager {

    /** Approachクライアント */
    private Approach approachClient;

    /** 計測を行う起動回数 */
    private int startupCountTarget = 1;

    /** リンク取得時に指定する秒数 */
    private int intervalSeconds = 3600;

    /** SharedPreferenceアクセスクライアント */
    private PreferenceManager preferences;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public AppLinkManager(Context context) {
        this.approachClient = Approach.getInstance(context, new Properties());
        this.preferences = new PreferenceManager(context);
        return;
    }

    /**
     * アプリリンク計測を行う。<br>
     * 起動回数が指定の回数に達したときのみ実行する。
     */
    public void scheduleDeepLinkCheck() {
        // アプリリンクは起動回数が一定カウントに至ったときに行う
        int launchCountTarget = this.startupCountTarget;
        // Equality, not >=, so with target 1 the check runs only on the launch whose total is
        // exactly 1; a total of 0 or 2 skips it.
        boolean isAppLink = this.preferences.getStartupSumCount() == launchCountTarget;
        if (isAppLink) {
            // Errors are swallowed and every found URI is allowed to open.
            this.approachClient.deferLinkWithListener(null, this.intervalSeconds, new ApproachCallback() {
                @Override
                public void onError(Exception e) {
                    return;
                }

                @Override
                public boolean shouldOpen(Uri uri) {
                    return true;
                }

                @Override
                public void onNotFound() {
                    // アプリのスキームでリンクを要求する
                    approachClient.deferLink("yjrts://", intervalSeconds);
                    return;
                }
            });
        }
        return;
    }

    /**
     * インテント受信時の計測を行う。
     * @param intent インテント
     */
    public void handleNewIntent(Intent intent) {
        this.approachClient.handleIntent(intent);
        return;
    }
}

/*
 * AsyncTask that refreshes the login access token off the main thread, choosing between the forced
 * refresh and the expiry-checked background refresh by a stored flag.
 */
package jp.co.weltalin.android.ybuzzdetection.login;

import android.app.Activity;
import android.os.AsyncTask;

import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;

public class TokenRefreshTask extends AsyncTask<String, Integer, String> {
    private Activity activity;

    public TokenRefreshTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... args) {
        PreferenceManager preferenceManager = new PreferenceManager(activity);
        // A failed background refresh sets this flag; then refreshToken clears it, retries and may
        // start the reissue flow, otherwise a refresh runs only on an expired token.
        boolean needRefreshIssueToken = preferenceManager.getBoolean("yconnect_refresh_issue_token", false);

        if (needRefreshIssueToken) {
            YLoginHelper.refreshToken(this.activity);

        } else {
            // 認証トークン更新処理
            if (YLoginHelper.isTokenExpired(activity)) {
                YLoginHelper.refreshTokenInBackground(activity);
            }
        }

        return "Execute";
    }
}

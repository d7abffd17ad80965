/*
 * Brings the stored login data in line with the shared ID token and then fetches a token in the
 * background. onPostCreate calls syncNCookie first. It then runs TokenFetchTask, built with "none"
 * and the YCONNECT_LOGIN type, only when YJLoginManager.isLocalAuthEnabled holds; otherwise it
 * logs and ends as failed. onSuccessLogin and onFailureLogin both end with finishLogin(true,
 * false).
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.common.util.Logger;
import jp.co.weltalin.yconnect.manager.LoginDataManager;

/**
 * ログイン情報を同期してトークンを取得するアクティビティ
 */
public class GetTokenAsyncTaskActivity extends BaseLoginActivity {

    private static final String TAG = GetTokenAsyncTaskActivity.class.getSimpleName();

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        syncNCookie();

        if (YJLoginManager.isLocalAuthEnabled(this)) {
            // This activity is passed as both the first and the second argument of the task.
            new TokenFetchTask(
                    this, this, "none", getLoginTypeDetail()
            ).execute();
        } else {
            // NCookieが無い場合はTokenFetchTaskを走らせず、失敗として終了する
            Logger.error(TAG, "not have NCookie.");
            finishLogin(true, false);
        }
    }

    private void syncNCookie() {
        LoginDataManager dataManager = LoginDataManager.getInstance();
        Context applicationContext = getApplicationContext();

        // TextUtils.isEmpty treats both null and an empty token as absent, and either leaves
        // storage unchanged.
        String sharedIdToken = dataManager.getSharedIdToken(applicationContext);

        // sharedIdTokenが存在しない場合は何もしない
        // sharedIdTokenが存在する場合は内部ストレージと同期する
        if (!TextUtils.isEmpty(sharedIdToken)) {
            // The same token value is written by both update calls.
            dataManager.updateSharedIdToken(applicationContext, sharedIdToken);
            dataManager.updateSharedNCookie(applicationContext, sharedIdToken);
        }
    }

    @Override
    protected String getProgressMessage() {
        // The "\n" splits the progress message across two lines.
        return "Yahoo! JAPAN ID\nログイン情報の同期中";
    }

    @Override
    public void onSuccessLogin() {
        finishLogin(true, false);
    }

    @Override
    public void onFailureLogin(YJLoginException error) {
        finishLogin(true, false);
    }

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.YCONNECT_LOGIN;
    }
}

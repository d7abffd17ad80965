/*
 * Runs a silent login by opening an authorization URI built with "none" and CHROME_ZERO_TAP_LOGIN
 * in Chrome Custom Tabs. onPostCreate checks the network, then Custom Tabs support, and then warms
 * up with the generated URI. After the warm-up, launchZeroTapLogin runs on success, and on failure
 * only on Android 8.0 or later. Every other path ends with finishLogin(true, false). A failed
 * login clears cookies first when SsoDeviceUtil.shouldClearCookie says so.
 */
package jp.co.weltalin.yconnect.sso;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import jp.co.weltalin.yconnect.common.util.Logger;
import jp.co.weltalin.yconnect.sso.api.authorization.AppAuthorizationRequest;
import jp.co.weltalin.yconnect.sso.chrome.CustomTabsHelper;
import jp.co.weltalin.yconnect.sso.chrome.WarmUpCallback;
import jp.co.weltalin.yconnect.sso.util.FidoAvailability;
import jp.co.weltalin.yconnect.data.util.SsoDeviceUtil;

public class ChromeZeroTapLoginActivity extends BaseLoginActivity {

    private static final String TAG = ChromeZeroTapLoginActivity.class.getSimpleName();

    /**
     * Builds the URI again instead of reusing the one passed to warmUp; both calls use the same
     * arguments, so the warmed-up and launched URIs are built alike.
     */
    private void launchZeroTapLogin() {
        // ログイン処理開始直前の準備
        prepareLogin();

        // Zerotapログイン用URI生成
        Uri uri = AppAuthorizationRequest.generateUri(
                "none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);

        CustomTabsHelper.getInstance().launchUrl(
                this, CustomTabsHelper.getCustomTabsPackage(getApplicationContext()), uri);

        // The activity finishes right after handing the URI to the browser, with both flags false,
        // unlike the other finishLogin calls in this class.
        finishLogin(false, false);
    }

    private boolean canUseChromeCustomTabs() {
        return CustomTabsHelper.canLaunchCustomTabs(getApplicationContext());
    }

    @Override
    public void onSuccessLogin() {
        finishLogin(true, true);
    }

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN;
    }

    @Override
    public void onFailureLogin(YJLoginException e) {
        // Cookies are cleared only when shouldClearCookie holds, and always before the failed
        // login is finished.
        if (SsoDeviceUtil.shouldClearCookie(getApplicationContext())) {
            SsoDeviceUtil.clearCookie(getApplicationContext());
        }
        finishLogin(true, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Without a network, the login ends as failed before any Custom Tabs check or warm-up.
        if (!FidoAvailability.isNetworkAvailable(getApplicationContext())) {

            Logger.error(TAG,
                    "Failed to ChromeZeroTapLogin. Not connecting to network.");
            finishLogin(true, false);
        } else {
            if (canUseChromeCustomTabs()) {
                Uri uri = AppAuthorizationRequest.generateUri(
                        "none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);

                CustomTabsHelper.getInstance().warmUp(this, uri, new WarmUpCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.debug(TAG, "Succeed to WarmUp ChromeZerotap.");

                        launchZeroTapLogin();
                    }

                    @Override
                    public void onFailure() {
                        Logger.error(TAG, "Failed to WarmUp ChromeZerotap.");

                        // Below Android 8.0, a failed warm-up ends the login as failed instead of
                        // opening the browser.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Android 8.0 以降の場合、 Chrome を起動し、画面表示する。
                            launchZeroTapLogin();
                        } else {
                            finishLogin(true, false);
                        }
                    }
                });
            } else {

                Logger.debug(TAG,
                        "Failed to ChromeZeroTapLogin. sharedIdToken is nothing and ChromeCustomTabs can not launch.");
                finishLogin(true, false);
            }
        }
    }
}

package jp.co.weltalin.yconnect.sso;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.yconnect.core.ult.LinkData;

/**
 * Receives the SDK's events through {@link NotificationHub}: login and logout outcomes, the end of
 * an account deletion, and the views and link taps of the SDK's screens.
 */
public interface LoginEventListener {

    void onLoginSuccess(SSOLoginTypeDetail loginTypeDetail);

    void onLoginSuccessForWebView(SSOLoginTypeDetail loginTypeDetail, String serviceUrl);

    void onLoginFailure(SSOLoginTypeDetail loginTypeDetail);

    void onLogoutSuccess();

    void onLogoutFailure();

    void onDeleteIdComplete();

    void onClickLink(String sec, String slk, String pos);

    void onView(Map<String, String> parameter, List<LinkData> links);
}

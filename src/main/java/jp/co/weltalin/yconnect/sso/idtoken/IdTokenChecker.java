package jp.co.weltalin.yconnect.sso.idtoken;

import android.net.Uri;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.common.util.ClockUtil;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenData;

/**
 * Reads a web URL for the SDK: whether it is the login page or its logout form, and the ID token a
 * login page URL carries (its id_token_hint parameter), with that token's checks.
 */
public class IdTokenChecker {

    private static final String LOGIN_PAGE = "https://login.provider.example/config/login";

    private final Uri uri;

    public IdTokenChecker(String url) {
        this.uri = Uri.parse(url);
    }

    private boolean isLoginPage() {
        return uri.isHierarchical() && LOGIN_PAGE.equals(uri.buildUpon().clearQuery().fragment(null).build().toString());
    }

    public boolean isLoginUrl() {
        return isLoginPage() && !"1".equals(uri.getQueryParameter("logout"));
    }

    public boolean isLogoutUrl() {
        return isLoginPage() && "1".equals(uri.getQueryParameter("logout"));
    }

    public String getIdToken() {
        return isLoginUrl() ? uri.getQueryParameter("id_token_hint") : null;
    }

    /** A login URL with an ID token issued to this app. */
    public boolean isValid() {
        IdTokenData data = IdTokenData.parse(getIdToken());
        return data != null && data.hasAudience(YJLoginManager.getInstance().getClientId());
    }

    public boolean isExpired() {
        IdTokenData data = IdTokenData.parse(getIdToken());
        return data == null || data.getExpiry() <= ClockUtil.now();
    }

    /** Whether the token says the user already passed the device's local authentication (amr "lauth"). */
    public boolean canSkipLocalAuth() {
        IdTokenData data = IdTokenData.parse(getIdToken());
        return data != null && data.hasAuthenticationMethod("lauth");
    }
}

package jp.co.weltalin.yconnect.sso;

import android.content.Context;

import jp.co.weltalin.yconnect.common.util.ClockUtil;
import jp.co.weltalin.yconnect.core.oauth2.OAuthTokens;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenData;
import jp.co.weltalin.yconnect.manager.LoginDataManager;

/**
 * Expiry rules of the stored tokens: a token is expired from its expiry instant on, and a missing
 * token counts as expired.
 */
public final class TokenExpiryChecker {

    private TokenExpiryChecker() {
    }

    /** Whether the current login's ID token has expired at the given time (ms). */
    public static boolean isIdTokenExpired(Context context, long now) {
        IdTokenData idTokenData = LoginDataManager.getInstance().getIdTokenData(context);
        return idTokenData == null || idTokenData.getExpiry() <= now;
    }

    /** Whether the current login's access token has expired now. */
    public static boolean isAccessTokenExpired(Context context) {
        OAuthTokens tokens = LoginDataManager.getInstance().getCurrentTokens(context);
        return tokens == null || isAccessTokenExpiredAt(tokens);
    }

    /** Whether stored tokens (absolute expiry) have expired now. */
    public static boolean isAccessTokenExpiredAt(OAuthTokens tokens) {
        return tokens.getExpiresIn() <= ClockUtil.now();
    }
}

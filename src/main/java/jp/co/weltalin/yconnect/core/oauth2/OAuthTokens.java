package jp.co.weltalin.yconnect.core.oauth2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An access token with its refresh token and expiry. In a token endpoint answer the expiry is the
 * lifetime in seconds (expires_in); in a stored pair it is the absolute time in milliseconds.
 */
public class OAuthTokens {

    private final String accessToken;
    private final String refreshToken;
    private final long expiresIn;

    public OAuthTokens(String accessToken, long expiresIn) {
        this(accessToken, null, expiresIn);
    }

    public OAuthTokens(String accessToken, String refreshToken, long expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    /** Reads a token endpoint answer; the refresh token is null when the answer has none. */
    public static OAuthTokens fromJson(JSONObject json) throws JSONException {
        return new OAuthTokens(json.getString("access_token"),
                json.isNull("refresh_token") ? null : json.getString("refresh_token"),
                json.getLong("expires_in"));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}

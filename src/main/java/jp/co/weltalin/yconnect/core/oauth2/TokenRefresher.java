/*
 * Posts a refresh_token grant to the token endpoint and keeps what came back. fetch must be called
 * first. After it succeeds, getTokens holds the new tokens, with expiresIn as the lifetime in
 * seconds, and getResponseTime gives the time of the answer. Before a successful fetch they are
 * null and 0.
 */
package jp.co.weltalin.yconnect.core.oauth2;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.weltalin.yconnect.common.util.ClockUtil;
import jp.co.weltalin.yconnect.core.http.HttpClient;

/**
 * Refreshes an access token at the token endpoint (grant_type=refresh_token).
 */
public class TokenRefresher {

    private final String endpoint;
    private final String refreshToken;
    private final String clientId;
    private final String sdkVersion;
    private OAuthTokens tokens;
    private long responseTime;

    public TokenRefresher(Context context, String endpoint, String refreshToken, String clientId, String sdkVersion) {
        this.endpoint = endpoint;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Sends the refresh request. An error answer throws RefreshTokenException with the server's
     * error and description, and the HTTP status as its code.
     */
    public void fetch() throws IOException, JSONException {
        // Keeps the fields in this order in the body.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("grant_type", "refresh_token");
        form.put("refresh_token", refreshToken);
        form.put("client_id", clientId);
        HttpClient.Response response = HttpClient.post(endpoint, form,
                Collections.singletonMap("User-Agent", "YJLoginSDK/" + sdkVersion));
        JSONObject json;
        // A non-JSON body is an error only on status 200. On any other status it becomes an empty
        // object, so a 503 HTML page gives empty error and description and the message ": (503)".
        try {
            json = new JSONObject(response.body);
        } catch (JSONException e) {
            if (response.status == 200) {
                throw e;
            }
            json = new JSONObject();
        }
        if (response.status != 200) {
            throw new RefreshTokenException(json.optString("error"), json.optString("error_description"),
                    String.valueOf(response.status));
        }
        tokens = OAuthTokens.fromJson(json);
        // The Date header is 0 when absent, so the device clock stands in for it.
        responseTime = response.date != 0 ? response.date : ClockUtil.now();
    }

    public OAuthTokens getTokens() {
        return tokens;
    }

    /** The time of the answer (its Date header), in milliseconds. */
    public long getResponseTime() {
        return responseTime;
    }
}

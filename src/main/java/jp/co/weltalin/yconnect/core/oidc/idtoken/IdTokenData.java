package jp.co.weltalin.yconnect.core.oidc.idtoken;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The claims of an ID token (the JWT's payload): subject, audience, nonce and expiry.
 */
public class IdTokenData {

    private final JSONObject payload;

    private IdTokenData(JSONObject payload) {
        this.payload = payload;
    }

    /** Reads the payload of a JWT, or returns null when the string is not one. */
    public static IdTokenData parse(String idToken) {
        if (idToken == null) {
            return null;
        }
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new IdTokenData(new JSONObject(new String(json, StandardCharsets.UTF_8)));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    public String getSub() {
        return payload.optString("sub", null);
    }

    public String getNonce() {
        return payload.optString("nonce", null);
    }

    /** Whether the aud claim (a string or a list) names the client. */
    public boolean hasAudience(String clientId) {
        JSONArray list = payload.optJSONArray("aud");
        if (list == null) {
            return payload.optString("aud").equals(clientId);
        }
        for (int i = 0; i < list.length(); i++) {
            if (list.optString(i).equals(clientId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the amr claim lists the authentication method. */
    public boolean hasAuthenticationMethod(String method) {
        JSONArray list = payload.optJSONArray("amr");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(method)) {
                return true;
            }
        }
        return false;
    }

    /** The expiry (exp claim) in milliseconds since the epoch. */
    public long getExpiry() {
        return payload.optLong("exp") * 1000L;
    }
}

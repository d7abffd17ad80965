package jp.co.weltalin.yconnect.core.oidc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's attributes as the user-info endpoint gives them (a JSON object).
 */
public class UserInfoObject {

    private final JSONObject json;

    public UserInfoObject(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    /** The user's display name (nickname), or null when the answer has none. */
    public String getNickname() {
        return json.isNull("nickname") ? null : json.optString("nickname");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

/*
 * Fetches the user's attributes. request sends a GET with a bearer token to the given URL and, on
 * status 200, parses the body into a UserInfoObject that getUserInfoObject then returns. Before
 * that it returns null.
 */
package jp.co.weltalin.yconnect.core.oidc;

import android.content.Context;

import org.json.JSONException;

import java.io.IOException;
import java.util.Collections;

import jp.co.weltalin.yconnect.core.api.ApiClientException;
import jp.co.weltalin.yconnect.core.http.HttpClient;
import jp.co.weltalin.yconnect.manager.LoginDataManager;

/**
 * Reads the user's attributes from the user-info endpoint with a bearer access token: the one
 * given, or the stored one of the current login when none is given.
 */
public class UserInfoClient {

    private final Context context;
    private final String accessToken;
    private UserInfoObject userInfoObject;

    public UserInfoClient(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    public void request(String url) throws ApiClientException {
        String token = accessToken;
        // With no token given, the stored access token of the current login is used.
        if (token == null && LoginDataManager.getInstance().getCurrentTokens(context) != null) {
            token = LoginDataManager.getInstance().getCurrentTokens(context).getAccessToken();
        }
        try {
            HttpClient.Response response = HttpClient.get(url,
                    Collections.singletonMap("Authorization", "Bearer " + token));
            // Any status other than 200, and any network or JSON failure below, surfaces as
            // ApiClientException and leaves the previous result in place.
            if (response.status != 200) {
                throw new ApiClientException("user info: HTTP " + response.status);
            }
            userInfoObject = new UserInfoObject(response.body);
        } catch (IOException | JSONException e) {
            throw new ApiClientException("user info: " + e.getMessage(), e);
        }
    }

    public UserInfoObject getUserInfoObject() {
        return userInfoObject;
    }
}

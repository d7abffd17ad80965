/*
 * Subclasses start the flow, usually from onCreate, and give the login type that goes into the
 * request. login runs runLogin on a new thread and turns an IOException or JSONException into a
 * network_error, then hands the outcome to finishLogin on the UI thread. finishLogin tells the
 * manager's NotificationHub, when there is one, before it calls the overridable outcome method.
 * runLogin needs the manager's client id, scope and custom URI scheme.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.common.util.ClockUtil;
import jp.co.weltalin.yconnect.common.util.IdTokenExpiryParser;
import jp.co.weltalin.yconnect.common.util.Logger;
import jp.co.weltalin.yconnect.core.api.ApiClientException;
import jp.co.weltalin.yconnect.core.http.HttpClient;
import jp.co.weltalin.yconnect.core.oauth2.OAuthTokens;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenData;
import jp.co.weltalin.yconnect.manager.LoginDataManager;

/**
 * Base of the SDK's screens that log in. {@link #login(String)} runs the authorization code flow
 * against the login server (the authorization endpoint answers with a redirect to the app's URI
 * scheme), stores the tokens and the user info, tells the app's listener and then calls
 * {@link #onSuccessLogin()} or {@link #onSuccessLoginForWebView(String)}, or
 * {@link #onFailureLogin(YJLoginException)}; by default these close the screen with its result.
 */
public abstract class LoginBaseActivity extends AppCompatActivity {

    private static final String TAG = "LoginBaseActivity";
    /**
     * These three extra names are also used unchanged as query parameter names by runLogin, so
     * each must match the parameter the login server expects.
     */
    public static final String EXTRA_SERVICE_URL = "service_url";
    public static final String EXTRA_PROMPT = "prompt";
    public static final String EXTRA_ID_TOKEN_HINT = "id_token_hint";

    public abstract SSOLoginTypeDetail getLoginTypeDetail();

    /**
     * Subclasses override this and the next two methods to stay open or to do more than close with
     * a result.
     */
    public void onSuccessLogin() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The default ignores the service URL and closes just as a plain login does.
     */
    public void onSuccessLoginForWebView(String serviceUrl) {
        setResult(RESULT_OK);
        finish();
    }

    public void onFailureLogin(YJLoginException exception) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The links of this screen open in its own web view; this build has no custom tabs. */
    protected void setCustomTabsClient() {
    }

    /** Called when the screen's web page has loaded. */
    protected void onPageLoadFinished() {
    }

    /** Called when the screen's page has sent an account deletion. */
    protected void onDeleteIdRequested() {
    }

    /** Logs in on a worker thread; a service URL is handed back to the web page that asked. */
    protected void login(final String serviceUrl) {
        // The worker thread gets the application context for storage and the user info fetch, not
        // the activity.
        final Context context = getApplicationContext();
        new Thread(() -> {
            YJLoginException failure = null;
            try {
                runLogin(context, serviceUrl);
            } catch (YJLoginException e) {
                failure = e;
            } catch (IOException | JSONException e) {
                // String.valueOf turns a null exception message into the text "null" rather than a
                // null description.
                failure = new YJLoginException("network_error", String.valueOf(e.getMessage()));
            }
            final YJLoginException result = failure;
            // finishLogin touches the listener, the live data and the activity's result, so it
            // runs on the UI thread.
            runOnUiThread(() -> finishLogin(serviceUrl, result));
        }).start();
    }

    private void finishLogin(String serviceUrl, YJLoginException failure) {
        NotificationHub hub = YJLoginManager.getInstance().getNotification();
        if (failure != null) {
            Logger.error(TAG, failure.getError() + ": " + failure.getMessage());
            if (hub != null) {
                hub.onLoginFailure(getLoginTypeDetail());
            }
            onFailureLogin(failure);
        } else if (serviceUrl == null) {
            if (hub != null) {
                hub.onLoginSuccess(getLoginTypeDetail());
            }
            onSuccessLogin();
        } else {
            if (hub != null) {
                hub.onLoginSuccessForWebView(getLoginTypeDetail(), serviceUrl);
            }
            onSuccessLoginForWebView(serviceUrl);
        }
    }

    private void runLogin(Context context, String serviceUrl) throws YJLoginException, IOException, JSONException {
        YJLoginManager manager = YJLoginManager.getInstance();
        // The same redirect URI must be sent at the token exchange and is used to check the
        // Location header.
        String redirectUri = manager.getCustomUriScheme();
        // state is checked against the redirect and nonce against the ID token; a fresh pair is
        // made for each login.
        String state = random();
        String nonce = random();
        // The system property yconnect.authorization.url replaces the built-in endpoint when set.
        Uri.Builder request = Uri.parse(System.getProperty("yconnect.authorization.url",
                        "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/authorization")).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", manager.getClientId())
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("scope", manager.getScope())
                .appendQueryParameter("state", state)
                .appendQueryParameter("nonce", nonce)
                .appendQueryParameter("login_type_detail", getLoginTypeDetail().getValue());
        // Only non-empty extras are sent: a prompt extra of "login" adds prompt=login, while an
        // empty hint is left out.
        for (String name : new String[]{EXTRA_PROMPT, EXTRA_ID_TOKEN_HINT, EXTRA_SERVICE_URL}) {
            String value = getIntent().getStringExtra(name);
            if (value != null && !value.isEmpty()) {
                request.appendQueryParameter(name, value);
            }
        }
        HttpClient.Response authorization = HttpClient.get(request.build().toString(), null);
        // The response must carry a Location that starts with the redirect URI; a page or a
        // redirect elsewhere fails with its HTTP status in the message.
        if (authorization.location == null || redirectUri == null || !authorization.location.startsWith(redirectUri)) {
            throw new YJLoginException("invalid_response", "no redirect to the app (HTTP " + authorization.status + ")");
        }
        Uri redirect = Uri.parse(authorization.location);
        if (redirect.getQueryParameter("error") != null) {
            throw new YJLoginException(redirect.getQueryParameter("error"), redirect.getQueryParameter("error_description"));
        }
        // state.equals(null) is false, so a redirect without a state fails here too.
        if (!state.equals(redirect.getQueryParameter("state"))) {
            throw new YJLoginException("invalid_state", "the state does not match");
        }

        Map<String, String> form = new LinkedHashMap<>();
        form.put("grant_type", "authorization_code");
        form.put("code", redirect.getQueryParameter("code"));
        form.put("redirect_uri", redirectUri);
        form.put("client_id", manager.getClientId());
        HttpClient.Response token = HttpClient.post(System.getProperty("yconnect.token.url",
                "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token"), form, null);
        // The body is parsed before the status check so an error reply's error and
        // error_description can be reported; a body that is not JSON throws JSONException and
        // becomes network_error.
        JSONObject json = new JSONObject(token.body);
        if (token.status != 200) {
            throw new YJLoginException(json.optString("error"), json.optString("error_description"));
        }
        String idToken = json.optString("id_token");
        IdTokenData idTokenData = IdTokenData.parse(idToken);
        // The token must parse, carry this login's nonce, list the client id as an audience and
        // have a subject, which becomes the YID used as the storage key.
        if (idTokenData == null || !nonce.equals(idTokenData.getNonce())
                || !idTokenData.hasAudience(manager.getClientId()) || idTokenData.getSub() == null) {
            throw new YJLoginException("invalid_id_token", "the ID token does not belong to this login");
        }
        OAuthTokens tokens = OAuthTokens.fromJson(json);
        String yid = idTokenData.getSub();
        LoginDataManager loginDataManager = LoginDataManager.getInstance();
        loginDataManager.saveLogin(context, yid, idToken);
        // The tokens are stored again with the expiry field replaced by what IdTokenExpiryParser
        // makes of the response's expires_in.
        loginDataManager.saveTokens(context, yid, new OAuthTokens(tokens.getAccessToken(),
                tokens.getRefreshToken(), new IdTokenExpiryParser().parse(tokens.getExpiresIn())));
        new AppLoginDataStore(context).setLoginTime(String.valueOf(ClockUtil.now()));
        try {
            manager.saveUserInfo(context, manager.fetchUserInfo(context));
        } catch (ApiClientException e) {
            // The login stands; the user info is fetched again by the next caller that needs it.
            Logger.warn(TAG, e.getMessage());
        }
    }

    private static String random() {
        // 130 random bits in base 32 give at most 26 digits, and fewer when the high bits are
        // zero.
        return new BigInteger(130, new SecureRandom()).toString(32);
    }
}

/*
 * Drives an authorization page in a hidden WebView. loadAuthorizationPage puts a layout on the
 * given activity, configures its WebView and attaches an AuthorizationWebViewClient, which watches
 * redirects and reports to the callback. parseAuthorizationResult is the step that client uses to
 * turn the redirect URI into a code, ID token and access token, given the expected state.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.yconnect.common.util.Logger;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationResponse;
import jp.co.weltalin.yconnect.data.util.SsoDeviceUtil;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.util.UserAgentUtil;

@SuppressLint(value = {"SetJavaScriptEnabled"})
public class AuthorizationFragment extends FragmentActivity {

    private static final String TAG;
    private AuthorizationCallback listener;

    static {
        String name = AuthorizationFragment.class.getSimpleName();
        TAG = name;
    }

    // The listener is handed to the WebView client when a page is loaded, and the client keeps its
    // own reference.
    public AuthorizationFragment(AuthorizationCallback listener) {
        this.listener = listener;
    }

    // AuthorizationResponse receives the redirect URI, custom scheme and expected state; any
    // failure it reports arrives as AuthorizationException, and the three values are passed
    // through as it returns them.
    public static AuthorizationResult parseAuthorizationResult(Uri url, String customUriScheme, String state) throws AuthorizationException {
        AuthorizationResponse response = new AuthorizationResponse(url, customUriScheme, state);
        String code = response.getCode();
        String idToken = response.getIdToken();
        String accessToken = response.getAccessToken();
        AuthorizationResult result = new AuthorizationResult(code, idToken, accessToken);
        return result;
    }

    // Affects only clients created after this call; a client already attached keeps the listener
    // it was given.
    public void detachListener() {
        listener = null;
    }

    public void loadAuthorizationPage(Activity activity, Uri uri) {
        int layoutId = R.layout.j;
        activity.setContentView(layoutId);
        // Creating the client starts its ten-second timeout, so the timer runs from here even if
        // the WebView lookup below fails.
        AuthorizationWebViewClient client = new AuthorizationWebViewClient(listener);
        WebView webView = (WebView) activity.findViewById(R.id.o);
        if (webView == null) {
            Logger.error(TAG, "webView is null");
            listener.onError(null);
            return;
        }
        WebViewClient webViewClient = client;
        webView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Clearing the cache makes the authorization page load fresh rather than from stored
        // copies.
        webView.clearCache(true);
        WebSettings settings2 = webView.getSettings();
        String userAgent = UserAgentUtil.getUserAgent(activity);
        settings2.setUserAgentString(userAgent);
        // The page is loaded hidden; only redirects are observed
        webView.setVisibility(8);
        String urlString = uri.toString();
        webView.loadUrl(urlString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This WebView is configured through SsoDeviceUtil but never attached; resumeTimers acts
        // on all WebViews in the process, not only this one.
        WebView webView = new WebView(this);
        SsoDeviceUtil.setupWebView(webView, true);
        webView.resumeTimers();
    }
}

/*
 * Watches a WebView loading the authorization page and delivers at most one outcome to the
 * callback. The finished flag is shared by the redirect check, the error handlers and a timeout
 * posted at construction: whichever sets it first reports, and later events are ignored. A
 * redirect to the app's custom scheme is parsed with the state saved in StateNonceStore and
 * reported as success, or as the AuthorizationException's error.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.common.util.Logger;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.data.util.StateNonceStore;
import jp.co.weltalin.yconnect.sso.SslErrorChecker;

class AuthorizationWebViewClient extends WebViewClient {

    private static final String TAG;
    /**
     * Once true, no further callback is delivered, and pages are stopped when they finish loading.
     */
    private boolean finished;
    private AuthorizationCallback listener;
    private YJLoginManager yjLoginManager;
    // Reports an error if no result has arrived when the timeout expires
    private final Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            boolean z;
            z = AuthorizationWebViewClient.this.finished;
            if (!z) {
                AuthorizationWebViewClient.this.finished = true;
                String str3 = "An unexpected error or timeout erorr has occurred.";
                Logger.error(TAG, str3);
                notifyError(null);
            }
        }
    };

    static {
        String name = AuthorizationWebViewClient.class.getSimpleName();
        TAG = name;
    }

    public AuthorizationWebViewClient(AuthorizationCallback listener) {
        YJLoginManager manager = YJLoginManager.getInstance();
        yjLoginManager = manager;
        this.listener = listener;
        finished = false;
        // Handler() binds to the constructing thread's Looper, so the timeout runs on that thread
        // 10000 ms, that is ten seconds, after construction, whether or not loading has begun.
        Handler handler = new Handler();
        Runnable runnable = timeoutRunnable;
        long delayMillis = 10000;
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * finished was already set by onPageStarted before this runs, which keeps the timeout and
     * error handlers from reporting later.
     */
    private void notifySuccess(AuthorizationResult authorizationResult) {
        listener.onSuccess(authorizationResult);
        listener = null;
    }

    private void notifyError(String errorMessage) {
        this.finished = true;
        listener.onError(errorMessage);
        listener = null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Loading stops on the grant page and after any outcome, so the WebView goes no further.
        String grantPage = "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/grant";
        boolean z = url.startsWith(grantPage);
        if (z) {
            view.stopLoading();
        }
        boolean z1 = finished;
        if (z1) {
            view.stopLoading();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        String customUriScheme = yjLoginManager.getCustomUriScheme();
        // Setting finished before parsing means a later redirect to the scheme, or the timeout,
        // cannot report again even when parsing throws.
        if (customUriScheme != null && url.startsWith(customUriScheme) && !finished) {
            this.finished = true;
            try {
                String state = StateNonceStore.getState();
                AuthorizationResult result = AuthorizationFragment.parseAuthorizationResult(Uri.parse(url), customUriScheme, state);
                notifySuccess(result);
            } catch (AuthorizationException e) {
                String error = e.getError();
                notifyError(error);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        boolean finished2;
        finished2 = finished;
        if (finished2) {
            return;
        }
        notifyError(null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        boolean finished2;
        finished2 = finished;
        if (finished2) {
            return;
        }
        notifyError(null);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        boolean finished2;
        finished2 = finished;
        if (finished2) {
            return;
        }
        // If SslErrorChecker handles the error itself, nothing is reported here; otherwise the
        // attempt ends with a null error.
        boolean handled = SslErrorChecker.handle(handler);
        if (handled) {
            return;
        }
        notifyError(null);
    }
}

/*
 * Logs the device out, either only locally or by loading a logout page in an off-screen WebView
 * and waiting for a completion page. In the WebView path, one CompletionFlag is shared by the
 * timeout runnable and every WebViewClient handler. Whichever of them acts first sets the flag,
 * cancels the timeout, calls the callback once, ends the web logout through SsoDeviceUtil and
 * schedules the WebView's destruction. Reaching the done page reports success; a main-frame load
 * error, or an SSL error that SslErrorChecker does not absorb, reports failure. The timeout
 * reports failure or success depending on whether local auth is enabled.
 */
package jp.co.weltalin.yconnect.sso.logout;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.data.util.SsoDeviceUtil;
import jp.co.weltalin.yconnect.sso.SslErrorChecker;

public final class LogoutWebViewHelper {

    /**
     * WebViewでログアウトし、結果をコールバックで通知します。
     * @param context context
     * @param callback callback
     */
    public static void logout(Context context, final LogoutCallback callback) {
        // Always takes the WebView path, since localLogoutOnly is false.
        logoutWithWebView(context, callback, false);
    }

    /**
     * WebViewでログアウトし、ログアウト結果をコールバックで通知します。
     * @param context context
     * @param callback callback
     * @param localLogoutOnly trueの場合はWebViewを使わずにログアウトする
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void logoutWithWebView(Context context, final LogoutCallback callback, boolean localLogoutOnly) {
        // WebViewでのログアウトは行わず、成功を通知する
        if (localLogoutOnly) {
            // The local-only branch reports success right away, with no WebView and no timeout.
            SsoDeviceUtil.logoutLocally(context);
            if (callback != null) {
                callback.onLogoutSuccess();
            }
        } else {
            // Each handler below checks and sets this flag before acting, so only the first
            // outcome reaches the callback and later events are ignored.
            final CompletionFlag flag = new CompletionFlag();
            flag.setDone(false);
            final WebView webView = new WebView(context);
            SsoDeviceUtil.setupWebView(webView, true);
            webView.resumeTimers();
            // Passing true also removes disk cache files, so the logout page is not served from an
            // earlier cached copy.
            webView.clearCache(true);
            final WebChromeClient webChromeClient = new WebChromeClient();
            webView.setWebChromeClient(webChromeClient);
            webView.getSettings().setJavaScriptEnabled(true);
            // Handler() binds to the calling thread's Looper, so this method must run on a thread
            // with a Looper, normally the main thread; the timeout and the destroy step run there.
            final Handler timeoutHandler = new Handler();
            final Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // The flag check makes the timeout do nothing if a page or error event
                    // finished first, in case the removeCallbacks in those paths came too late.
                    if (!flag.getDone()) {
                        flag.setDone(true);
                        webView.stopLoading();
                        // With local auth enabled a timeout counts as failure; otherwise it counts
                        // as success.
                        if (YJLoginManager.isLocalAuthEnabled(context)) {
                            if (callback != null) {
                                callback.onLogoutFailure();
                            }
                        } else {
                            if (callback != null) {
                                callback.onLogoutSuccess();
                            }
                        }
                        SsoDeviceUtil.finishWebLogout();
                        destroyWebView(timeoutHandler, webView);
                    }
                }
            };

            // 完了ページに到達しない場合のタイムアウト
            timeoutHandler.postDelayed(timeoutRunnable, 3 * 1000);
            /*
             * WebViewのイベントハンドラをセット
             */
            webView.setWebViewClient(
                    new WebViewClient() {

                        @Override
                        @TargetApi(21)
                        public boolean shouldOverrideUrlLoading(
                                final WebView view,
                                final WebResourceRequest request
                        ) {
                            // The request-based overload added in API 21 hands over to the string
                            // overload, so both API levels share one check.
                            return shouldOverrideUrlLoading(view, request.getUrl().toString());
                        }

                        /*
                         * URL遷移を監視して遷移しようとしたurlを取得
                         */
                        @Override
                        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                            // Matching is by prefix, so any URL that starts with the done-page
                            // address, with or without a query, counts as success.
                            if (url.startsWith("https://m.provider.example/done")) {
                                if (!flag.getDone()) {
                                    timeoutHandler.removeCallbacks(timeoutRunnable);
                                    flag.setDone(true);
                                    if (callback != null) {
                                        callback.onLogoutSuccess();
                                    }
                                    SsoDeviceUtil.finishWebLogout();
                                    destroyWebView(timeoutHandler, webView);
                                }
                            }
                            // WebViewでページ遷移を行う
                            return super.shouldOverrideUrlLoading(view, url);
                        }

                        /*
                         * ページ読み込み開始イベントの監視
                         */
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            // Repeats the done-page check because a page can start loading without
                            // shouldOverrideUrlLoading being called, for example the first load
                            // from loadUrl; the shared flag keeps the two from both reporting.
                            if (url.startsWith("https://m.provider.example/done")) {
                                if (!flag.getDone()) {
                                    timeoutHandler.removeCallbacks(timeoutRunnable);
                                    flag.setDone(true);
                                    if (callback != null) {
                                        callback.onLogoutSuccess();
                                    }
                                    SsoDeviceUtil.finishWebLogout();
                                    destroyWebView(timeoutHandler, webView);
                                }
                            }
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            // The error paths cancel the timeout, set the flag and report failure
                            // once, so a later done-page event or another error does not call
                            // the callback again.
                            if (flag.getDone()) {
                                return;
                            }
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                            flag.setDone(true);
                            if (callback != null) {
                                callback.onLogoutFailure();
                            }
                            SsoDeviceUtil.finishWebLogout();
                            destroyWebView(timeoutHandler, webView);
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            // A true result from SslErrorChecker.handle leaves the flag untouched,
                            // so the timeout or a later page event still decides the result.
                            if (SslErrorChecker.handle(handler)) {
                                return;
                            }
                            if (flag.getDone()) {
                                return;
                            }
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                            flag.setDone(true);
                            if (callback != null) {
                                callback.onLogoutFailure();
                            }
                            SsoDeviceUtil.finishWebLogout();
                            destroyWebView(timeoutHandler, webView);
                        }

                        @Override
                        public void onReceivedError(final WebView view, final WebResourceRequest request, WebResourceError error) {
                            // Errors for subresources such as images or scripts are ignored; only
                            // a failed main-frame load fails the logout.
                            if (!request.isForMainFrame()) {
                                return;
                            }
                            if (flag.getDone()) {
                                return;
                            }
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                            flag.setDone(true);
                            if (callback != null) {
                                callback.onLogoutFailure();
                            }
                            SsoDeviceUtil.finishWebLogout();
                            destroyWebView(timeoutHandler, webView);
                        }
                    }
            );
            webView.loadUrl(buildLogoutUrl());
        }
    }

    /**
     * Stops and destroys the off-screen WebView once the current callback has returned.
     */
    private static void destroyWebView(Handler handler, final WebView webView) {
        // The runnable runs on the Handler's thread after the current callback returns, and
        // stopLoading comes before destroy so no load continues into a destroyed view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
                webView.destroy();
            }
        });
    }

    /**
     * ログアウト用URLを生成します。
     */
    private static String buildLogoutUrl() {
        // Only the scheme and authority of this base are kept; the path is set separately below.
        Uri parsed = Uri.parse("https://login.provider.example");
        Uri.Builder logoutBuilder = new Uri.Builder();
        // Scheme
        logoutBuilder.scheme(parsed.getScheme());
        // Authority
        logoutBuilder.authority(parsed.getAuthority());
        // Path
        logoutBuilder.path("config/login");
        // appendQueryParameter encodes each key and value, so the leading dots and the client id
        // need no escaping here.
        logoutBuilder.appendQueryParameter(".src", "yconnect");
        logoutBuilder.appendQueryParameter("ckey",
                YJLoginManager.getInstance().getClientId());
        logoutBuilder.appendQueryParameter("logout", "1");
        logoutBuilder.appendQueryParameter(".direct", "1");
        // Query parameters appear in the order they were appended: .src, ckey, logout, .direct.
        return logoutBuilder.build().toString();
    }

    /**
     * A mutable holder lets the anonymous classes, which can only capture final locals, share and
     * change one done state.
     */
    private static class CompletionFlag {
        private boolean done;

        public boolean getDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }
    }
}

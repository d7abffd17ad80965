/*
 * Shows the account management web page in a WebView and links it to the native login flow.
 * onCreate calls setupWebView, whose client sorts every navigation. A URL that
 * YJLoginManager.isYidLoginValid accepts starts IssueRefreshTokenActivity for a result. Other http
 * and https URLs open in an external viewer, and any other scheme is left to the WebView.
 * onActivityResult closes the screen unless the login comes back as a Success with a URL, which it
 * then loads into the same WebView.
 */
package jp.co.weltalin.yconnect.sso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.data.util.SsoDeviceUtil;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.idtoken.IdTokenChecker;

/**
 * アカウント管理画面を表示するアクティビティです。
 */
public final class AccountManagementWebActivity extends FragmentActivity {

    /**
     * Static holder whose createIntent builds the launch intent, so callers start this screen
     * through AccountManagementWebActivity.Companion.createIntent(context).
     */
    public static final Companion Companion = new Companion();

    /**
     * Request code that ties the refresh-token screen's result back to onActivityResult; results
     * carrying any other code are ignored there.
     */
    private static final int REQUEST_CODE_ISSUE_REFRESH_TOKEN = 100;

    public AccountManagementWebActivity() {
        // The layout goes to the FragmentActivity constructor, so it is inflated during
        // super.onCreate and R.id.webView can be found when setupWebView runs.
        super(R.layout.activity_account_management_web);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWebView();
    }

    private WebView getWebView() {
        // The view is looked up again on each call rather than cached in a field.
        return (WebView) findViewById(R.id.webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebView webView = getWebView();
        SsoDeviceUtil.setupWebView(webView, true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);

        // <meta> タグの viewport を解釈
        settings.setUseWideViewPort(true);

        // 100% サイズで表示
        webView.setInitialScale(100);

        webView.loadUrl("https://account.edit.weltalin.co.jp/manage_auth_device");

        // Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL
        // itself. The checks run in order, so a login URL is caught before the http/https branch
        // could send it to an external app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                SslErrorChecker.handle(handler);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                if (YJLoginManager.isYidLoginValid(urlString)) {
                    // ログイン用URLの場合はリフレッシュトークン発行画面へ遷移する
                    Context applicationContext = AccountManagementWebActivity.this.getApplicationContext();
                    // The navigated URL is handed to IdTokenChecker to get the ID token for the
                    // refresh-token screen; the other arguments are fixed values.
                    Intent intent = IssueRefreshTokenActivity.createIntent(applicationContext,
                            new IdTokenChecker(urlString).getIdToken(), true, true, "login", false);
                    AccountManagementWebActivity.this.startActivityForResult(intent, REQUEST_CODE_ISSUE_REFRESH_TOKEN);

                    return true;
                }

                if (urlString.startsWith("http:") || urlString.startsWith("https:")) {
                    openExternalUrl(urlString);

                    return true;
                }

                // Schemes other than http and https fall through to the default WebViewClient
                // handling.
                return super.shouldOverrideUrlLoading(view, urlString);
            }
        });
    }

    private void openExternalUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // 新しいタスクで開く
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled result, a LoginResult that fromIntent returns as null, or a Failure each
        // close this screen; only a Success keeps it open.
        if (requestCode == REQUEST_CODE_ISSUE_REFRESH_TOKEN) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
                return;
            }

            LoginResult loginResult = LoginResult.Companion.fromIntent(intent);
            if (loginResult == null) {
                finish();
                return;
            }

            if (loginResult instanceof LoginResult.Failure) {
                finish();
                return;
            }

            if (loginResult instanceof LoginResult.Success) {
                String url = ((LoginResult.Success) loginResult).getUrl();
                // A Success without a URL leaves the current page unchanged.
                if (url != null) {
                    getWebView().loadUrl(url);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // WebView.resumeTimers restarts JavaScript timers for every WebView in the process, not
        // only this one.
        getWebView().resumeTimers();
    }

    public static final class Companion {
        private Companion() {}

        public final Intent createIntent(Context context) {
            return new Intent(context, AccountManagementWebActivity.class);
        }
    }
}

/*
 * Hosts an account-deletion flow inside a WebView and steps in on key navigations to run login,
 * signup or logout through YJLoginManager. Link taps go through shouldOverrideUrlLoading to
 * handleUrl, which either consumes the URL by starting an SDK action or lets the WebView load it.
 * The SDK reports results back through the manager's LiveData, which onCreate observes, and that
 * observer routes them to the login and logout handlers. The deleteIdLogoutStart flag is shared
 * between handleUrl and onLogout, so a logout started after deletion ends on the completion page
 * instead of closing the activity.
 */
package jp.co.weltalin.yconnect.sso

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.lifecycle.MutableLiveData

import java.util.regex.Pattern

import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.data.util.SsoDeviceUtil
import jp.co.weltalin.yconnect.sdk.R
import jp.co.weltalin.yconnect.sso.util.FidoAvailability
import jp.co.weltalin.yconnect.sso.idtoken.IdTokenChecker

class DeleteIdActivity : LoginBaseActivity(), ErrorDialogFragment.ErrorDialogListener {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    /**
     * Set only by logoutAfterDeleteId; once true, onLogout takes the deletion branch and a direct
     * load of the completion URL no longer starts another logout.
     */
    private var deleteIdLogoutStart = false
    /**
     * When non-null, login or logout links tapped outside the entry articles show this dialog
     * instead of starting the SDK flow.
     */
    private var blockLoginDialogInfo: DeleteIdBlockLoginDialogInfo? = null

    companion object {
        private val YAHOO_TOP_URL_PATTERN =
            Pattern.compile("https://(www\\.|m\\.)*yahoo\\.co\\.jp(/.*|$)")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setCustomTabsClient()
        super.onCreate(savedInstanceState)
        val view = View.inflate(this, R.layout.appsso_activity_delete_id, null)
        webView = view.findViewById<WebView>(R.id.appsso_delete_id_webview)!!
        progressBar = view.findViewById<ProgressBar>(R.id.appsso_progressbar)!!

        setContentView(view)

        initializeWebView()

        // Null when there are no extras or the value is not this type, which turns login and
        // logout blocking off.
        blockLoginDialogInfo =
            intent.extras?.getSerializable("DELETE_ID_BLOCK_LOGIN_DIALOG_INFO") as? DeleteIdBlockLoginDialogInfo

        val status = YJLoginManager.getInstance()
            .liveData
        (status as? MutableLiveData<Map<String, Any?>>)?.value = emptyMap()
        status.observe(this) { map ->
            when (map["event"]) {
                "onLoginSuccessForWebView" -> {
                    // Throws if the event arrives without a String "service_url".
                    val serviceUrl = map["service_url"] as String
                    onSuccessLoginForWebView(serviceUrl)
                }
                "onLoginSuccess" -> onSuccessLogin()
                "onLogoutSuccess" -> onLogout(true)
                "onLogoutFailure" -> onLogout(false)
            }
        }

        // Tablets and phones each get their own variant of the same entry article.
        val url = if (FidoAvailability.isTablet(this)) {
            "https://support.yahoo-net.jp/PccLogin/s/article/H000010768"
        } else {
            "https://support.yahoo-net.jp/SccLogin/s/article/H000010768"
        }
        webView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers is process-wide and affects every WebView, not just this one.
        webView.resumeTimers()
    }

    override fun onDestroy() {
        cleanUpWebView()
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through WebView history only away from the two entry articles and the
            // completion page; from those pages, or with no history, the default key handling
            // runs.
            if (webView.canGoBack() &&
                webView.url != "https://support.yahoo-net.jp/SccLogin/s/article/H000010768" &&
                webView.url != "https://support.yahoo-net.jp/PccLogin/s/article/H000010768" &&
                webView.url != "https://account.edit.weltalin.co.jp/delete_user/complete") {
                webView.goBack()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun startLoading() {
        progressBar.visibility = ProgressBar.VISIBLE
    }

    private fun stopLoading() {
        progressBar.visibility = ProgressBar.GONE
    }

    override fun onSuccessLogin() {
        stopLoading()
    }

    override fun onSuccessLoginForWebView(serviceUrl: String) {
        stopLoading()
        // Top-site URLs are not loaded here; handleUrl reloads the current page for them instead.
        if (!isYTopURL(serviceUrl)) {
            webView.loadUrl(serviceUrl)
        }
    }

    override fun onFailureLogin(exception: YJLoginException) {
        stopLoading()
    }

    override fun getLoginTypeDetail(): SSOLoginTypeDetail = SSOLoginTypeDetail.DELETE_ID

    private fun cleanUpWebView() {
        webView.stopLoading()
        // The view is detached from its parent before destroy() so nothing still holds it in the
        // hierarchy.
        webView.removeAllViews()

        val parent = webView.parent as? ViewGroup
        parent?.removeView(webView)

        webView.destroy()
    }

    /**
     * Returns true when the URL is consumed, so the WebView will not load it; false lets the
     * WebView navigate normally.
     */
    private fun handleUrl(url: String): Boolean {
        val idTokenChecker = IdTokenChecker(url)
        // While finishing, every navigation is swallowed so that no new SDK flow starts.
        if (isFinishing) {
            return true
        }

        if (isYTopURL(url)) {
            webView.reload()
        } else if (idTokenChecker.isLoginUrl()) {
            // Login is blocked only when the tap comes from a page other than the two entry
            // articles.
            if (blockLoginDialogInfo != null) {
                when (webView.url) {
                    "https://support.yahoo-net.jp/PccLogin/s/article/H000010768",
                    "https://support.yahoo-net.jp/SccLogin/s/article/H000010768" -> {
                        loginForWebView(url)
                    }
                    else -> showBlockLoginDialog()
                }
            } else {
                loginForWebView(url)
            }
        } else if (url.startsWith("https://account.edit.weltalin.co.jp/signup")) {
            YJLoginManager.getInstance()
                .startRegisterNewAccount(this, 0)
        } else if (idTokenChecker.isLogoutUrl()) {
            // A logout link whose ".done" parameter is the completion page means the deletion has
            // just finished.
            if (isDeleteIdCompleteRedirect(url)) {
                logoutAfterDeleteId()
            } else if (blockLoginDialogInfo != null) {
                showBlockLoginDialog()
            } else {
                YJLoginManager.getInstance()
                    .startLogoutDialog(this, 0, false)
            }
        } else if (url == "https://account.edit.weltalin.co.jp/delete_user/complete" && !deleteIdLogoutStart) {
            logoutAfterDeleteId()
        } else {
            return false
        }

        return true
    }

    private fun isDeleteIdCompleteRedirect(url: String): Boolean {
        // getQueryParameter returns null when ".done" is absent, so the comparison is then false.
        return Uri.parse(url).getQueryParameter(".done") ==
               "https://account.edit.weltalin.co.jp/delete_user/complete"
    }

    private fun logoutAfterDeleteId() {
        // Set before the logout starts so that the result observed later in onLogout takes the
        // deletion branch.
        deleteIdLogoutStart = true
        startLoading()
        YJLoginManager.getInstance()
            .startLogoutInvisible(this, 0)
    }

    private fun loginForWebView(serviceUrl: String) {
        YJLoginManager.getInstance()
            .startLogin(this, 0, serviceUrl)
    }

    private fun onLogout(isLoggedOutSuccessfully: Boolean) {
        // After a deletion the result is ignored: the completion page is shown and the listener is
        // told, whether the logout succeeded or failed.
        if (deleteIdLogoutStart) {
            webView.loadUrl("https://account.edit.weltalin.co.jp/delete_user/complete")
            YJLoginManager.getInstance().notification?.onDeleteIdComplete()
        } else {
            if (isLoggedOutSuccessfully) {
                finish()
            } else {
                showErrorDialog()
            }
        }
    }

    private fun showErrorDialog() {
        // Skips the call when an ErrorDialogFragment is already attached, so repeated failures do
        // not stack dialogs.
        if (supportFragmentManager.fragments.any { it is ErrorDialogFragment }) {
            return
        }

        // Dialog id 0 falls into the else branch of onDialogPositiveClick, so confirming closes
        // the activity.
        ErrorDialogFragment.showDialog(
            supportFragmentManager,
            DeleteIdActivity::class.java.simpleName,
            ErrorDialogFragment.ErrorDialogConfig(
                0,
                getString(R.string.appsso_error_dialog_message),
                getString(R.string.appsso_error_dialog_title)
            )
        )
    }

    private fun showBlockLoginDialog() {
        // Does nothing without dialog info; id 1000 lets the click handler tell this dialog apart,
        // and the positive button falls back to "OK".
        blockLoginDialogInfo?.let { dialogInfo ->
            ErrorDialogFragment.showDialog(
                supportFragmentManager,
                DeleteIdActivity::class.java.simpleName,
                ErrorDialogFragment.ErrorDialogConfig(
                    1000,
                    dialogInfo.message,
                    dialogInfo.title,
                    dialogInfo.positiveButtonText ?: "OK",
                    dialogInfo.negativeButtonText
                )
            )
        }
    }

    override fun onDialogPositiveClick(errorDialogFragment: ErrorDialogFragment) {
        val requestCode = errorDialogFragment.config.dialogId
        when (requestCode) {
            // The block dialog leaves the activity open, so the user stays on the current page.
            1000 -> {
                // From Block Login Dialog
            }
            else -> finish()
        }
    }

    override fun onDialogCancelClick(errorDialogFragment: ErrorDialogFragment) {
        // Cancelling any dialog, including the block dialog, closes the activity.
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initializeWebView() {
        SsoDeviceUtil.setupWebView(webView, true)

        val webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@DeleteIdActivity.onPageLoadFinished()
                stopLoading()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                startLoading()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Only main-frame failures hide the WebView and show the error; subresource errors
                // are ignored.
                if (request?.isForMainFrame == true) {
                    view?.visibility = View.GONE
                    showErrorDialog()
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Whether to proceed or cancel is left entirely to SslErrorChecker.
                SslErrorChecker.handle(handler)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // WebView calls this off the main thread; the request is only observed here, and
                // the super call leaves loading unchanged.
                if (request != null) {
                    // The ID deletion form has been submitted
                    if (request.method == "POST" &&
                        request.url.toString() == "https://account.edit.weltalin.co.jp/delete_user") {
                        onDeleteIdRequested()
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null URL returns false, so the WebView handles it itself.
                return url?.let { urlString ->
                    handleUrl(urlString)
                } ?: false
            }
        }

        webView.settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        // A fixed 100% initial scale, combined with the overview and wide viewport settings above.
        webView.setInitialScale(100)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = webViewClient
    }

    private fun isYTopURL(url: String): Boolean {
        // matches() requires the pattern to cover the entire URL, not just a prefix.
        return YAHOO_TOP_URL_PATTERN.matcher(url).matches()
    }
}

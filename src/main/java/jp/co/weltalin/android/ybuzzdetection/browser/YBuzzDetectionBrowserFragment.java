/*
 * Runs an in-app web page screen. It wires a toolbar (back, forward, reload/stop, share) and
 * installs the WebView's chrome client, page client, download listener and long-press listener
 * inside setupWebView. Tapped links go through a chain. about:blank is swallowed, and tel, market,
 * intent and other non-http schemes are handed to other apps. URLs that YLoginHelper flags go to
 * one-tap login, and any other URL goes to handleUrlLoad, which loads search URLs here and opens
 * the rest in a separate browser screen. currentUrl and pendingUrl, which holds the page title,
 * are refreshed on every finished page and read by the share menu. The order of calls matters:
 * onAttach stores the host, onCreate reads arguments and sends the launch log, onCreateView
 * inflates the binding, and onActivityCreated runs setupWebView.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.WebBrowserBinding;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.presentation.image.ImageDownloadAlertDialogCreator;
import jp.co.weltalin.android.ybuzzdetection.search.UrlUtils;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.LinkData;
import jp.co.weltalin.yconnect.sso.LoginEventListener;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import kotlin.Unit;

public class YBuzzDetectionBrowserFragment
        extends GeneratedWebFragment
        implements View.OnClickListener
{
    /**
     * Message dialog with a single close button; a null listener still lets the button dismiss the
     * dialog.
     */
    private static class ConfirmDialog
            extends AlertDialog.Builder
    {
        public ConfirmDialog(Context context)
        {
            super(context);
            setPositiveButton(R.string.common_close, null);
        }
    }

    /**
     * Menu for a long-pressed link: item 0 loads the link in this WebView, item 1 copies it to the
     * clipboard, and any other index does nothing.
     */
    private class LinkDialog
            extends AlertDialog.Builder
            implements DialogInterface.OnClickListener
    {
        private String url;

        public LinkDialog(Context context, String linkUrl)
        {
            super(context);
            setItems(R.array.browser_link_menu_items, this);
            setNegativeButton(R.string.common_cancel, null);
            url = linkUrl;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which) {
                case 0:
                    getWebView().loadUrl(url);
                    break;
                case 1:
                    AppUtils.copyToClipboard(activity, url);
                    break;
                default: break;
            }
        }
    }

    /**
     * Share menu, built once and reused. It reads currentUrl and pendingUrl when an item is
     * clicked, so it always acts on the page that finished loading last.
     */
    private class ShareDialog
            extends AlertDialog.Builder
            implements DialogInterface.OnClickListener
    {
        public ShareDialog(Context context)
        {
            super(context);
            setItems(R.array.browser_share_menu_items, this);
            setNegativeButton(R.string.common_cancel, null);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which) {
                case 0:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(currentUrl));
                    startActivity(intent);
                    break;
                case 1: {
                    String text = pendingUrl + " " + currentUrl;
                    AppUtils.shareText(getContext(), text);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Save/cancel prompt for a WebView download. It is not cancelable, so the dialog can only be
     * closed with save or cancel, and cancel always reaches clearPendingUrl.
     */
    private class DownloadDialog
            extends AlertDialog.Builder
            implements DialogInterface.OnClickListener
    {
        private String mimeType;

        public DownloadDialog(Context context, String mimeType)
        {
            super(context);
            this.mimeType = mimeType;
            // Reads the downloadUrl field, so createDownloadDialog must assign it before
            // constructing this builder.
            setMessage(downloadUrl + getString(R.string.browser_download_message_format));
            setCancelable(false);
            setPositiveButton(R.string.browser_download_save, this);
            setNegativeButton(R.string.common_cancel, this);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch(which) {
                case AlertDialog.BUTTON_POSITIVE:
                    saveFile(downloadUrl, mimeType);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    clearPendingUrl();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inflated lazily from a ViewStub by getGeolocationPrompt; null until the first geolocation
     * request.
     */
    private YGeolocationPermissionsPrompt geolocationPrompt;
    /**
     * Must be set through BrowserFragmentInjector before onCreate, where sendLaunchLog calls it.
     */
    AnalyticsTracker logSender;
    /**
     * Must be set before the first image long-press, which builds the save dialog from it.
     */
    ImageDownloadAlertDialogCreator dialogFactory;
    /**
     * True from onPageStarted to onPageFinished of an http page; toggleReload uses it to choose
     * between stop and reload.
     */
    private boolean loading = false;
    private View videoLoadingView;
    /**
     * Decoded once and reused for every video, then recycled in onDestroy.
     */
    private Bitmap defaultVideoPoster;
    /**
     * Non-null exactly while a full-screen custom view is shown; showCustomView and hideCustomView
     * toggle on it.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The host activity, stored in onAttach; the chrome and page clients report title and
     * custom-view changes to it.
     */
    private BrowserChromeCallbacks listener;
    /**
     * Saved when storage permission has to be requested, so onRequestPermissionsResult can resume
     * the download.
     */
    private String pendingFileUrl = null;
    /**
     * Holds the mimeType argument of saveFile, passed back to the downloader after the permission
     * is granted.
     */
    private String pendingFileName = null;
    /**
     * Created in onCreate; saveFile and the permission callback use it, so downloads cannot start
     * before onCreate.
     */
    private DownloadHandler downloader = null;
    private AlertDialog shareDialog;
    private AlertDialog linkDialog;
    private AlertDialog imageDialog;
    private AlertDialog downloadDialog;
    private AlertDialog confirmDialog;
    /**
     * URL of the download being confirmed; cleared when the user cancels.
     */
    private String downloadUrl;
    private Toast reloadToast;
    protected WebBrowserBinding binding;

    /**
     * Hooks that subclasses override to change logging flags, icons and navigation; the values
     * here are the defaults.
     */
    protected boolean isNavigationHidden() {
        return false;
    }

    protected boolean isLoggingEnabled() {
        return true;
    }

    protected boolean isDownloadEnabled() {
        return false;
    }

    protected int getIdleIconRes() {
        return R.drawable.ic_refresh_white_24dp;
    }

    protected int getLoadingIconRes() {
        return R.drawable.ic_close_circle_outline_white_24dp;
    }

    /**
     * When true, URLs not caught by handleUrl are left to the default WebViewClient behaviour
     * instead of handleUrlLoad.
     */
    protected boolean isExternalNavigation() {
        return false;
    }

    /**
     * Returns Unit, the result type of the dialog creator's save callback.
     */
    private Unit onSaveImageRequested(String url) {
        saveFileUrl(url);
        return Unit.INSTANCE;
    }

    /**
     * Hands a login URL to one-tap login. On success it reloads the page, or loads the URL from
     * the ".done" query parameter when one is present.
     */
    private void loginThenLoad(final String url) {
        // Halts any load in progress before the login flow takes over.
        webView.stopLoading();
        final String doneUrl = YLoginHelper.getQueryParam(url, ".done");
        final YJLoginManager loginManager = YLoginHelper.getLoginManager();
        // The listener is registered before startOneTapLogin so that no result can arrive without
        // it; it is cleared on success and on failure so it fires at most once.
        loginManager.setNotificationListener(new LoginEventListener() {
            // After login, reload the page or open the ".done" target
            private void finishLogin() {
                loginManager.clearNotificationListener();
                // The login result can arrive after the view or fragment is gone, so both are
                // checked before touching the WebView.
                if (webView == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                if (doneUrl == null) {
                    webView.reload();
                } else {
                    webView.loadUrl(doneUrl);
                }
            }

            @Override
            public void onLoginSuccess(SSOLoginTypeDetail ssoLoginTypeDetail) {
                finishLogin();
            }

            @Override
            public void onLoginSuccessForWebView(SSOLoginTypeDetail ssoLoginTypeDetail, String str) {
            }

            @Override
            public void onLoginFailure(SSOLoginTypeDetail ssoLoginTypeDetail) {
                loginManager.clearNotificationListener();
            }

            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onLogoutFailure() {
            }

            @Override
            public void onDeleteIdComplete() {
            }

            @Override
            public void onClickLink(String str, String str2, String str3) {
            }

            @Override
            public void onView(Map<String, String> map, List<LinkData> list) {
            }
        });
        loginManager.startOneTapLogin(activity, 1001);
    }

    private boolean openMarketLink(String url) {
        final Uri anyUri = Uri.parse(url);
        if (! "market".equals(anyUri.getScheme()) && ! UrlUtils.isPlayStoreUri(anyUri)) { return false; }
        final Intent browseIntent = new Intent(Intent.ACTION_VIEW, anyUri);
        startActivity(browseIntent);
        return true;
    }

    /**
     * Last step of the chain: any URI that UrlUtils does not count as http, e.g. "mailto:a@b", is
     * given to whatever app handles ACTION_VIEW for it.
     */
    private boolean openExternalApp(String url) {
        final Uri anyUri = Uri.parse(url);
        if (UrlUtils.isHttpUri(anyUri)) { return false; }
        final Intent browseIntent = new Intent(Intent.ACTION_VIEW, anyUri);
        startActivity(browseIntent);
        return true;
    }

    /**
     * Resolves an intent: URI. It returns false when the text does not parse, when the URL is
     * plain http(s), when no activity outside this app can take it, or when the launch fails.
     */
    private boolean openIntentUrl(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            String error = "Bad URI " + url + ": " + e.getMessage();
            return false;
        }

        final PackageManager pm = activity.getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, 0);
        // Nothing on the device resolves the intent but it names a package, so the market search
        // for that package is opened instead.
        if (info == null) {
            final String packageName = intent.getPackage();
            if (packageName != null) {
                final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
                intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent2);
                return true;
            }
        }
        // http and https URLs are left to the rest of the chain even if they parsed as intents.
        if (url.startsWith("http://") || url.startsWith("https://")) { return false; }
        // Clearing the component and selector makes resolution go only by action, data and
        // categories. BROWSABLE limits matches to activities that declare that category.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        final List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // An empty match list, or any match inside this app's own package, refuses the launch, so
        // an intent URI can never start this app's activities.
        boolean canProcess = resolves.size() > 0;
        for (ResolveInfo resolveInfo: resolves) {
            if (TextUtils.equals(activity.getPackageName(), resolveInfo.activityInfo.packageName)) {
                canProcess = false;
                break;
            }
        }
        if (! canProcess) { return false; }
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Only tel: URIs; ACTION_DIAL opens the dialer with the number filled in without placing the
     * call.
     */
    private boolean openDialer(String url) {
        final Uri anyUri = Uri.parse(url);
        if (! "tel".equals(anyUri.getScheme())) { return false; }
        final Intent intent = new Intent(Intent.ACTION_DIAL, anyUri);
        startActivity(intent);
        return true;
    }

    /**
     * Image saves from the long-press dialog pass no MIME type.
     */
    private void saveFileUrl(String url) {
        saveFile(url, null);
    }

    /**
     * From API 29 (Q) the download starts at once without a storage permission check. Below that,
     * WRITE_EXTERNAL_STORAGE is checked first; if it is missing, the arguments are kept and
     * request code 1 is sent, which onRequestPermissionsResult matches.
     */
    private void saveFile(String url, String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            downloader.downloadWithMimeType(url, mimeType);
        } else {
            boolean isWriteStoragePermitted =
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!isWriteStoragePermitted) {
                pendingFileUrl = url;
                pendingFileName = mimeType;
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                downloader.downloadWithMimeType(url, mimeType);
            }
        }
    }

    /**
     * Works as a toggle. A second request while a custom view is shown hides the current one,
     * notifies the host and reports the new view as hidden without showing it.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customViewCallback != null) {
            hideCustomView();
            listener.onHideCustomView();
            callback.onCustomViewHidden();
            return;
        }
        // Showing a custom view hides content_frame and puts the view into the browser_outer_menu
        // frame in front; hideCustomView reverses this.
        final RelativeLayout browser = (RelativeLayout) getView().findViewById(R.id.content_frame);
        browser.setVisibility(View.GONE);
        final FrameLayout customView = (FrameLayout) getView().findViewById(R.id.browser_outer_menu);
        customView.addView(view);
        customView.setVisibility(View.VISIBLE);
        customView.bringToFront();
        customViewCallback = callback;
    }

    /**
     * Each call builds a new dialog after dismissing a previous one that is still showing.
     * downloadUrl is assigned first because DownloadDialog's constructor reads it.
     */
    private synchronized AlertDialog createDownloadDialog(String url, String mimeType) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }

        downloadUrl = url;
        downloadDialog = new DownloadDialog(activity, mimeType).create();
        return downloadDialog;
    }

    /**
     * The lambda captures this image URL, so choosing save in the factory's dialog calls
     * saveFileUrl with it.
     */
    private synchronized AlertDialog createImageDialog(String url) {
        if (imageDialog != null && imageDialog.isShowing()) {
            imageDialog.dismiss();
        }

        imageDialog = dialogFactory.create(() -> onSaveImageRequested(url));
        return imageDialog;
    }

    private synchronized AlertDialog createLinkDialog(String url) {
        if (linkDialog != null && linkDialog.isShowing()) {
            linkDialog.dismiss();
        }

        linkDialog = new LinkDialog(activity, url).create();
        return linkDialog;
    }

    /**
     * Reused across calls; a dialog already showing is dismissed so the caller's show() starts it
     * fresh.
     */
    private synchronized AlertDialog createShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity).create();
        }
        if (shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        return shareDialog;
    }

    /**
     * Cancelling the download of the page currently shown, when there is no history to go back to,
     * finishes the activity, e.g. currentUrl equals downloadUrl and canGoBack() is false.
     */
    private void clearPendingUrl() {
        if (currentUrl.equals(downloadUrl) && ! webView.canGoBack()) {
            activity.finish();
        }
        downloadUrl = null;
    }

    /**
     * A ViewStub can be inflated only once, so the inflated prompt is cached in the field and
     * later calls return it.
     */
    private YGeolocationPermissionsPrompt getGeolocationPrompt() {
        if (geolocationPrompt == null) {
            ViewStub geolocationStub = (ViewStub) getView().findViewById(R.id.popup_container);
            geolocationPrompt = (YGeolocationPermissionsPrompt) geolocationStub.inflate();
            geolocationPrompt.bindViews();
        }

        return geolocationPrompt;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Default routing for URLs handleUrl leaves alone. Search URLs per UrlUtils load in this
     * fragment through loadUrl4, and all others go to openInBrowser. It always returns true, so
     * the WebView never navigates to them by itself.
     */
    protected boolean handleUrlLoad(WebView view, String url) {
        if (UrlUtils.isYahooSearchUrl(url)) {
            loadUrl4(url);
        } else {
            openInBrowser(url);
        }
        return true;
    }

    protected void hideErrorView() {
        final RelativeLayout popup = binding.popupLayout;
        if (popup != null) { popup.setVisibility(View.GONE); }
    }

    @Override
    public void onRefresh() { }

    /**
     * Does nothing when no custom view is shown. If the fragment view is already gone, as it can
     * be from onDestroy, the layout is not touched but the callback is still told and cleared.
     */
    public void hideCustomView() {
        if (customViewCallback == null) {
            return;
        }

        final View view = getView();
        if (view != null) {
            View customView = view.findViewById(R.id.browser_outer_menu);
            customView.setVisibility(View.GONE);
            ((ViewGroup) customView).removeAllViews();
            customView = view.findViewById(R.id.content_frame);
            customView.setVisibility(View.VISIBLE);
            customView.bringToFront();
        }
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    /**
     * Twitter URLs on API 23 (M) and up go to any app that handles ACTION_VIEW. Everything else
     * opens in YBuzzDetectionUrlLinkBrowserActivity under the "EXTRA_YBROWSER_URL" key that
     * onCreate reads.
     */
    protected void openInBrowser(String url) {
        Intent intent;
        if (UrlUtils.isTwitterUrl(url) &&
                Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        } else {
            intent = new Intent(activity,
                    YBuzzDetectionUrlLinkBrowserActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("EXTRA_YBROWSER_URL", url);
        }
        startActivity(intent);
    }

    /**
     * Builds the logged screen items from the hook flags; called from onCreate, so logSender must
     * already be set.
     */
    protected void sendLaunchLog() {
        jp.co.weltalin.android.customlog.ParamList<jp.co.weltalin.android.customlog.ParamMap> items = ScreenItemFactory.combinedItems(isNavigationHidden(), isLoggingEnabled(), isDownloadEnabled(), false, false);
        logSender.logView(items, getLogParams());
    }

    /**
     * Called from onActivityCreated once the binding exists. Navigation buttons start disabled and
     * are enabled from history in onPageFinished. configureWebView and reloadCurrentUrl run last,
     * after every client and listener is installed.
     */
    protected void setupWebView() {
        webView = binding.webView;

        if (geolocationPrompt != null) {
            geolocationPrompt.hidePrompt();
        }

        // Keeps the title non-null, since the share menu concatenates it.
        if (TextUtils.isEmpty(pendingUrl)) {
            pendingUrl = "";
        }

        binding.backButton.setOnClickListener(this);
        binding.forwardButton.setOnClickListener(this);
        binding.reloadButton.setOnClickListener(this);
        binding.shareButton.setOnClickListener(this);
        binding.closeButton.setEnabled(false);
        binding.forwardButton.setEnabled(false);
        binding.backButton.setEnabled(false);
        binding.forwardButton.setEnabled(false);

        if (! isNavigationHidden()) { hideErrorView(); }

        // Progress runs on a 0–1000 scale; the initial 10 shows a sliver of progress before the
        // first callback.
        binding.loadingProgress.setMax(1000);
        binding.loadingProgress.setProgress(10);

        binding.closeButton.setOnClickListener(this);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                if (geolocationPrompt != null) {
                    geolocationPrompt.hidePrompt();
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    GeolocationPermissions.Callback callback) {
                // Inflates the prompt on first use.
                getGeolocationPrompt().showPrompt(origin, callback);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // getResources needs an attached fragment, so a detached fragment gets no poster.
                if (!isAdded()) { return null; }
                if (defaultVideoPoster == null) {
                    // An OutOfMemoryError leaves the field null, so the decode is tried again on
                    // the next call.
                    try {
                        defaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }
                }
                return defaultVideoPoster;
            }

            @Override
            public View getVideoLoadingProgressView() {
                if (videoLoadingView == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // Inflated with no parent because the WebView places the view itself; reused
                    // for every video.
                    videoLoadingView = inflater.inflate(R.layout.video_loading_progress, null);

                }
                return videoLoadingView;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports 0–100; multiplying by 10 fits the 0–1000 bar, e.g. 45 becomes
                // 450.
                binding.loadingProgress.setProgress(newProgress * 10);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
                // showCustomView may decline in its toggle case, so the host is told only when
                // this callback was actually stored.
                if (customViewCallback == callback) {
                    listener.onShowCustomView(callback);
                }
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
                listener.onHideCustomView();
            }
        });
        webView.setWebViewClient(new android.webkit.WebViewClient() {

            // The order matters: about:blank is swallowed, then tel, market, intent and finally
            // any non-http scheme. An exception from any step is printed and the remaining steps
            // are skipped. Only then is the login check run; false means the caller decides.
            private boolean handleUrl(WebView view, String url) {
                try {
                    if (UrlUtils.isAboutBlank(url)) {
                        return true;
                    }                    if (openDialer(url)) {
                        return true;
                    }
                    if (openMarketLink(url)) {
                        return true;
                    }                    if (openIntentUrl(url)) {
                        return true;
                    }                    if (openExternalApp(url)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (YLoginHelper.isLoggedInWith(activity, url)) {
                    loginThenLoad(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                YBuzzDetectionBrowserFragment.this.onLoadResource2(view, url);
            }

            // API 24 (N) and later deliver the request form and older versions the string form;
            // both run the same routing.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                final String url = request.getUrl().toString();
                if (handleUrl(view, url)) { return true; }

                if (isExternalNavigation()) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    return YBuzzDetectionBrowserFragment.this.handleUrlLoad(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                if (handleUrl(view, url)) { return true; }

                if (isExternalNavigation()) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return YBuzzDetectionBrowserFragment.this.handleUrlLoad(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only http pages drive the loading state; the isAdded check keeps a detached
                // fragment from touching the host.
                if (! UrlUtils.isHttpUrl(url)) { return; }
                if (!isAdded()) {
                    return;
                }
                loading = true;
                binding.reloadIcon.setImageResource(getLoadingIconRes());
                binding.loadingProgress.setVisibility(View.VISIBLE);
                // Shows the URL as the title until onPageFinished supplies the page title.
                listener.onTitleChanged(url);
                YBuzzDetectionBrowserFragment.this.onPageStarted2(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs before the http check, so refreshing stops for non-http pages too.
                stopRefreshing();
                if (! UrlUtils.isHttpUrl(url)) { return; }
                loading = false;
                currentUrl = url;
                pendingUrl = view.getTitle();
                if (TextUtils.isEmpty(pendingUrl)) {
                    pendingUrl = url;
                }
                listener.onPageTitleReceived(pendingUrl);
                binding.loadingProgress.setVisibility(View.GONE);
                binding.closeButton.setEnabled(webView.canGoBack());
                binding.forwardButton.setEnabled(webView.canGoForward());
                binding.backButton.setEnabled(webView.canGoBack());
                binding.forwardButton.setEnabled(webView.canGoForward());
                binding.reloadIcon.setImageResource(getIdleIconRes());
                YBuzzDetectionBrowserFragment.this.onPageFinished2(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are forwarded, so a broken image or script on a page
                // does not trigger error handling.
                if (request.isForMainFrame()) {
                    YBuzzDetectionBrowserFragment.this.onReceivedError2(view, request, error);
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                    HttpAuthHandler handler, String host, String realm) {
                YBuzzDetectionBrowserFragment.this.onReceivedHttpAuthRequest2(view, handler, host, realm);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                YBuzzDetectionBrowserFragment.this.onFormResubmission2(view, dontResend, resend);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                YBuzzDetectionBrowserFragment.this.onScaleChanged2(view, oldScale, newScale);
            }

        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Every download asks for confirmation first; the MIME type travels with the
                // dialog to saveFile.
                createDownloadDialog(url, mimetype).show();
            }

        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                final WebView webView = (WebView) v;
                final WebView.HitTestResult result = webView.getHitTestResult();
                final int type = result.getType();
                // Images, including images inside links, get the save dialog with the image URL
                // from getExtra; plain links get the link menu with the link URL.
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        createImageDialog(result.getExtra()).show();
                        break;
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        createLinkDialog(result.getExtra()).show();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView's own long-press
                // handling still runs.
                return false;
            }

        });
        configureWebView();
        reloadCurrentUrl();
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return logSender;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParams(activity, "result", "rltmsrch", true);
    }

    public boolean hasWebHistory() {
        WebBackForwardList backForwardList;
        WebHistoryItem item;
        backForwardList = webView.copyBackForwardList();
        int currentIndex = backForwardList.getCurrentIndex();
        boolean result = false;
        if (currentIndex > 0) {
            item = backForwardList.getItemAtIndex(currentIndex - 1);
            String url = item.getUrl();
            if (url != null && url.length() > 0 && (url.startsWith("http://") || url.startsWith("https://"))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Acts as stop while a page loads, with a toast, and as reload otherwise; a reload cancels a
     * toast still showing.
     */
    public void toggleReload() {
        if (loading) {
            webView.stopLoading();
            reloadToast = Toast.makeText(activity, R.string.common_loading_now_wait, Toast.LENGTH_LONG);
            reloadToast.show();
        } else {
            webView.reload();
            if (reloadToast != null) {
                reloadToast.cancel();
            }
        }
    }

    /**
     * Reused across calls; the message is replaced, and a showing dialog is dismissed so the
     * caller's show() displays the new text.
     */
    protected synchronized AlertDialog createConfirmDialog(String message) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(activity).create();
        }

        confirmDialog.setMessage(message);
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        return confirmDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupWebView();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement BrowserChromeCallbacks and be an Activity; otherwise attaching
        // fails with ClassCastException.
        if (context instanceof BrowserChromeCallbacks == false) {
            throw new ClassCastException("error YbuzzDetectionBrowserFragmentListener not implemented");
        }
        if (context instanceof Activity == false) {
            throw new ClassCastException("error Activity not extended");
        }
        activity = (Activity) context;
        listener = (BrowserChromeCallbacks) context;
    }

    @Override
    public void onClick(View viewWeb) {
        // Each toolbar button logs its event under "srfunc" before acting.
        switch (viewWeb.getId()) {
            case R.id.reload_button:
                sendEvent("srfunc", "upd");
                toggleReload();
                break;
            case R.id.back_button:
                sendEvent("srfunc", "prev");
                webView.goBack();
                break;
            case R.id.share_button:
                sendEvent("srfunc", "share");
                createShareDialog().show();
                break;
            case R.id.forward_button:
                sendEvent("srfunc", "next");
                webView.goForward();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present; the title goes to pendingUrl and the start URL to currentUrl.
        pendingUrl = getArguments().getString("EXTRA_YBROWSER_TITLE");
        currentUrl = getArguments().getString("EXTRA_YBROWSER_URL");
        // Uses the activity stored in onAttach, which runs before onCreate.
        downloader = new DownloadHandler(activity);
        sendLaunchLog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned root.
        binding = DataBindingUtil.inflate(inflater, R.layout.browser_fragment, null, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Restores the normal layout and releases a full-screen custom view before the fragment
        // goes away.
        hideCustomView();
        if (defaultVideoPoster != null) {
            defaultVideoPoster.recycle();
        }
        super.onDestroy();
    }

    protected void dismissDialog(AlertDialog dialog) {
        if (dialog == null) { return; }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Every open dialog is dismissed so none stays on screen while the fragment is paused.
        dismissDialog(imageDialog);
        dismissDialog(linkDialog);
        dismissDialog(shareDialog);
        dismissDialog(downloadDialog);
        dismissDialog(confirmDialog);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty result arrays, as from an interrupted request, are ignored.
        if (grantResults.length == 0 || permissions.length == 0) return;
        switch (requestCode) {
            // Code 1 matches the storage request in saveFile. Granting resumes the saved download,
            // and a denial shows a toast.
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloader.downloadWithMimeType(pendingFileUrl, pendingFileName);
                } else {
                    Toast.makeText(activity, getString(R.string.permission_failed), Toast.LENGTH_LONG).show();
                }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}

/*
 * A browser fragment for general web pages that keeps its navigation visible and decides how each
 * link loads. Links that isTwitterUrl matches go to openInBrowser and finish the activity on
 * Android M or later. Links that isTcoUrl matches load with https. Any other link loads here and
 * marks the session as externally navigated.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.search.UrlUtils;

public class WebBrowserFragment extends YBuzzDetectionBrowserFragment {

    private boolean externalNavigation = false;

    @Override
    protected boolean handleUrlLoad(WebView view, String url) {
        // On versions below M the first check fails, so these links fall through to the next
        // branches.
        if (UrlUtils.isTwitterUrl(url) && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            openInBrowser(url);
            activity.finish();
        } else if (UrlUtils.isTcoUrl(url)) {
            // An http link of this kind is rewritten to https before it is loaded.
            loadUrl4(url.startsWith("http://") ? url.replace("http://", "https://") : url);
        } else {
            externalNavigation = true;
            loadUrl4(url);
        }
        // Returns true on every branch.
        return true;
    }

    @Override
    protected void loadUrl4(String url) {
        // Unlike the base version, currentUrl is not updated, so reloadCurrentUrl still loads the
        // earlier address.
        if (!TextUtils.isEmpty(url) && isAdded()) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void sendLaunchLog() {
        // The log items depend on isNavigationHidden, which is false here.
        jp.co.weltalin.android.customlog.ParamList<jp.co.weltalin.android.customlog.ParamMap> param = ScreenItemFactory.srfuncItemList(isNavigationHidden());
        logSender.logView(param, getLogParams());
    }

    @Override
    protected boolean isExternalNavigation() {
        return externalNavigation;
    }

    @Override
    protected boolean isNavigationHidden() {
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment manager attaches the returned root.
        binding = DataBindingUtil.inflate(inflater, R.layout.browser_fragment, null, false);
        return binding.getRoot();
    }

    @Override
    protected int getLoadingIconRes() {
        return R.drawable.ybuzz_navi_web_loading;
    }

    @Override
    protected int getIdleIconRes() {
        return R.drawable.ybuzz_navi_web_idle;
    }
}

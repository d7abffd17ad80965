/*
 * Shows startUrl in a WebView inside a tab fragment, with an error panel and a retry path.
 * onCreateView builds the binding and starts the load. The nested client ends refreshing when a
 * page finishes, sends every navigation to a browser intent, and shows the error panel when the
 * main frame fails. Retry calls reload, which loads startUrl fresh when the network is up.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.WebContentBinding;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class TopFragment extends InjectableTabFragment {

	/**
	 * Built from the inherited topUrl plus a fixed path; both the first load and every reload use
	 * it.
	 */
	private final String startUrl = topUrl + "/00014";

	// DataBinding
	private WebContentBinding binding;
	// ViewId
	private WebView webView;

	AnalyticsTracker tabState;

	private PreferenceManager preferenceManager;

	// WebView
	private class ViewClient extends WebViewClient {
		@Override
		public void onPageFinished(final WebView view, final String url) {
			stopRefreshing();
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
			// Returning true keeps the WebView from loading the link itself, so links open outside
			// the app instead.
			startActivity(createBrowserIntent(request));
			return true;
		}

		@Override
		public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
			// Only main-frame failures switch to the error panel; a failing image or script leaves
			// the page shown.
			if (request.isForMainFrame()) {
				showError();
			}
		}

		@Override
		public void onReceivedHttpError(final WebView view, final WebResourceRequest request,
										final WebResourceResponse error) {
			if (request.isForMainFrame()) {
				showError();
			}
		}
	}

	private void onButtonClick(final View view) {
		switch (view.getId()) {
			case R.id.retryButton:
				reload();
		}
	}

	private void showError() {
		// Hides the page and the topError container and shows topProgress, whose retry button and
		// message are set up in onActivityCreated.
		webView.setVisibility(View.GONE);
		binding.topError.container.setVisibility(View.GONE);
		binding.topProgress.container.setVisibility(View.VISIBLE);
	}

	@Override
	protected AnalyticsTracker getLogSender() {
		return tabState;
	}

	@Override
	protected HashMap<String, String> getLogParams() {
		return ScreenItemFactory.analyticsParams(activity, "list", "sports", true);
	}

	@Override
	public void reload() {
		super.reload();
		if (!AppUtils.isNetworkAvailable(activity)) {
			showRefreshError();
		} else {
			attachActivity(activity);
			webView.setVisibility(View.VISIBLE);
			binding.topProgress.container.setVisibility(View.GONE);
			// Stopping the page, blanking it and clearing the cache first makes startUrl load
			// fresh rather than from cached content.
			webView.stopLoading();
			webView.loadUrl("about:blank");
			webView.clearCache(true);
			webView.loadUrl(startUrl);
			stopRefreshing();
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so binding is already set here.
		binding.topProgress.retryButton.setOnClickListener(this::onButtonClick);
		binding.topProgress.message.setText(R.string.error_message);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceManager = new PreferenceManager(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		// The view is inflated without a parent and not attached, because the fragment system adds
		// the returned root itself.
		binding = DataBindingUtil.inflate(inflater, R.layout.theme_genre_fragment, null, false);
		// WebViewの設定
		webView = binding.webView;
		webView.setWebViewClient(new ViewClient());
		configureWebView(webView);
		// URLロード
		webView.loadUrl(startUrl);
		return binding.getRoot();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this tab under last_view_tab on every resume; preferenceManager was created in
		// onCreate, which runs first.
		preferenceManager.setInt("last_view_tab", 4);
		attachActivity(activity);
	}
}

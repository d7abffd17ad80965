/*
 * Browser fragment variant that inflates its own layout around the shared browser binding and logs
 * its launch with the add flag. After a page finishes loading, it may slide in a banner. The
 * banner hides on tap, or four seconds after its slide-in ends. It appears only when addFlag and
 * the store's tutorial flag are both set, and the store flag is then cleared so it shows once.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.RailBrowserBinding;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;

public class RailBrowserFragment extends YBuzzDetectionBrowserFragment {
	private RailBrowserBinding binding3;
	private boolean addFlag;

	private RailFavoriteStore searchManager;

	@Override
	protected void sendLaunchLog() {
		ParamList<ParamMap> items = ScreenItemFactory.combinedItems(isNavigationHidden(),
				isLoggingEnabled(), isDownloadEnabled(), addFlag, false);
		logSender.logView(items, getLogParams());
	}

	@Override
	protected boolean isNavigationHidden() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments bundle must be set, and a missing key reads as false. The flag is read
		// before super.onCreate, so it is ready if the superclass's creation path uses it.
		addFlag = getArguments().getBoolean("EXTRA_RAIL_BROWSER_ADD_FLAG");
		super.onCreate(savedInstanceState);
		// Uses the inherited activity field, so this line comes after super.onCreate.
		searchManager = new RailFavoriteStore(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated detached, for the fragment to attach. binding is pointed at the
		// nested browser binding so superclass code works on it.
		binding3 = DataBindingUtil.inflate(inflater, R.layout.browser_rail_fragment, null, false);
		binding = binding3.browser;
		return binding3.getRoot();
	}

	private class HideOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			v.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPageFinished2(WebView view, String url) {
		if (addFlag && searchManager.isTutorialShown()) {
			animateBannerIn();
			// Clearing the store flag stops later page loads from replaying the banner.
			searchManager.setTutorialShown(false);
		}
	}

	private class BannerAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
			binding3.banner.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Each animation gets its own Timer with a 4000 ms delay. The task cancels its timer
			// after running so the timer thread ends.
			final Timer timer = new Timer();
			timer.schedule(new HideBannerTask() {
				@Override
				public void run() {
					super.run();
					timer.cancel();
				}
			}, 4000);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private class HideBannerTask extends TimerTask {
		/**
		 * The Handler is built when the task is created in an animation callback, so it posts back
		 * to that thread from the Timer's background thread.
		 */
		private Handler handler = new Handler();

		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// During the delay the view may be torn down or the activity finishing, so the
					// banner is hidden only while both are still alive.
					if (binding3 != null && getActivity() != null && !activity.isFinishing()) {
						binding3.banner.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	private void animateBannerIn() {
		// A tap hides the banner at once; the later timer hide then sets GONE again with no
		// visible change.
		binding3.banner.setOnClickListener(new HideOnClickListener());
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
		animation.setAnimationListener(new BannerAnimationListener());
		binding3.banner.startAnimation(animation);
	}
}

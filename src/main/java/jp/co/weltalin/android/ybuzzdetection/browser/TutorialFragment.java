/*
 * Browser page fragment that, on the first page load, plays a tutorial overlay animation and then
 * hides it. A preference flag, true by default, is cleared after the first showing, so later page
 * loads skip the tutorial. When the animation ends, a Timer waits 4000 ms and its task posts the
 * hide back to the main thread. Tapping the overlay hides it sooner. The layout wraps the base
 * class's browser binding inside an item container, which is why onCreateView fills both bindings.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.ItemContainerBinding;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;

public class TutorialFragment extends YBuzzDetectionBrowserFragment {

    /**
     * Outer binding holding the tutorial container; its browserFragment child becomes the
     * inherited binding.
     */
    protected ItemContainerBinding binding2;

    private PreferenceManager preferenceManager;

    /**
     * Created each time the animation ends, and cancelled by its own task after one run.
     */
    private Timer hideTimer;

    private void showTutorialAnimation() {
        // Tapping the overlay hides it without waiting for the timer.
        binding2.container.setOnClickListener(new HideOnClickListener());
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.detector_tutorial_animation);
        animation.setAnimationListener(new TutorialAnimationListener());
        binding2.container.startAnimation(animation);
    }

    private static class HideOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            v.setVisibility(View.GONE);
        }

    }

    private class HideTutorialTask extends TimerTask {

        /**
         * Created when the task is built in onAnimationEnd, so it posts to the main thread rather
         * than to the Timer's thread.
         */
        private final Handler handler = new Handler();

        /**
         * Skips hiding if the view binding is gone, the fragment is detached or the activity is
         * finishing, since the delayed call can arrive after any of these.
         */
        private void hideTutorialView() {
            if (binding2 == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            binding2.container.setVisibility(View.GONE);
        }

        @Override
        public void run() {
            handler.post(() -> {
                hideTutorialView();
            });
            // Stops the Timer's thread now that its single task has run.
            hideTimer.cancel();
        }
    }

    private class TutorialAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            binding2.container.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            hideTimer = new Timer();
            hideTimer.schedule(new HideTutorialTask(), 4000);
        }
    }

    @Override
    protected boolean isNavigationHidden() {
        return false;
    }

    @Override
    protected void onPageFinished2(WebView view, String url) {
        // The flag is cleared right after showing, so the tutorial plays once; a missing key
        // counts as not yet watched.
        if (preferenceManager.getBoolean("pref_key_watch_tutorial", true)) {
            showTutorialAnimation();
            preferenceManager.setBoolean("pref_key_watch_tutorial", false);
        }
    }

    /**
     * Assumes the host is a ThemeBrowserActivity; any other host makes the cast throw.
     */
    @Override
    protected void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error) {
        ((ThemeBrowserActivity) getActivity()).resetWatchState();
    }

    @Override
    protected void sendLaunchLog() {
        // Logs the screen view with the same navigation, logging and download flags the fragment
        // reports, plus two fixed values.
        ParamList<ParamMap> items = ScreenItemFactory.combinedItems(
                isNavigationHidden(), isLoggingEnabled(), isDownloadEnabled(),
                false, true);
        logSender.logView(items, getLogParams());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, ahead of the view, for onPageFinished2 to read.
        preferenceManager = new PreferenceManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToParent false; the fragment framework attaches
        // the returned root itself.
        binding2 = DataBindingUtil.inflate(inflater, R.layout.browser_theme_fragment, null, false);
        // Hands the nested browser binding to the base class through its inherited binding field.
        binding = binding2.browserFragment;
        return binding2.getRoot();
    }

}

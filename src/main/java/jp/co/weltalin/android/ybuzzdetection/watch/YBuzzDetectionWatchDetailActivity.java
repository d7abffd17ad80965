/*
 * Shows one theme in a WatchThemeFragment and turns the toolbar title text into a follow button.
 * The theme id and name come from the intent built by newIntent; the fragment also gets the id and
 * the caller's origin. Tapping the button when the theme is not followed follows it at once. When
 * logged out it starts login instead, and onActivityResult follows after a successful login for
 * request code 1001. The fragment does all tracking for this screen, and following sets RESULT_OK
 * for the caller.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.ybuzzdetection.BaseTopActivity;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.TopicSelectionListener;
import jp.co.weltalin.android.ybuzzdetection.binding.ToolbarLayoutBinding;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;

/**
 *
 * テーマ詳細画面
 *
 *
 */
public class YBuzzDetectionWatchDetailActivity extends InjectableDetailActivity implements TopicSelectionListener {

    private String themeId;
    private String themeName;
    private ToolbarLayoutBinding binding;
	/**
	 * Created in onCreate or found in the fragment manager after recreation; this class uses it
	 * only for tracking.
	 */
	private WatchThemeFragment detailFragment;
    private PreferenceManager preferences;

    /** 画面生成インテント */
	public static Intent newIntent(Context context,String themeId,String themeName,String from) {
        Intent intent = new Intent(context,YBuzzDetectionWatchDetailActivity.class);
        intent.putExtra("themeId",themeId);
        intent.putExtra("themeName",themeName);
        // from is passed on to the fragment's arguments; the activity does not keep it.
        intent.putExtra("from",from);
        return intent;
    }

    /**
     * フォロー中かどうかを返す
     */
    private boolean isFollowing() {
        return WatchListManager.containsTheme(themeId);
    }

    /**
     * フォローボタン押下時
     */
    private void onFollowClicked(View view) {
        // A tap on a theme already followed is only tracked; this screen offers no unfollow.
        detailFragment.trackFloatingButton();
        if (!isFollowing()) {
            if (!YLoginHelper.isLoggedIn(this)) { // ログインへ
                detailFragment.trackLoginImpression();
                YLoginHelper.launchLogin(this);
                return;
            } else {
                performFollow();
            }
        }
    }

    /**
     * ガイドアニメーション
     */
    private void showGuideAnimation() {
        // The guide runs at most once. The preference defaults to true and is set to false the
        // first time the guide is shown for a theme not yet followed.
        boolean showGuide = preferences.getBoolean("pref_key_new_watch_button_guide",true);
        if (!this.isFollowing() && showGuide) {
            preferences.setBoolean("pref_key_new_watch_button_guide",false);
            // Fades the subtitle from opaque to transparent, starting after 2000 ms and lasting
            // 2000 ms. Without fillAfter the view returns to full opacity when the animation ends.
            AlphaAnimation alpha = new AlphaAnimation(1.0f,0.0f);
            alpha.setStartOffset(2000);
            alpha.setDuration(2000);
            binding.subtitleText.startAnimation(alpha);
        }
    }

    /// フォローボタンを設定する
    private void setupListeners() {
        binding.titleText.setOnClickListener(v -> onFollowClicked(v));
        updateFollowButton();
    }

    /** フォローボタン更新 */
    private void updateFollowButton() {
        boolean isFollowing = isFollowing();
        // activity is set in onCreate before setupListeners, which calls this method.
        binding.titleText.setText(isFollowing ? activity.getString(R.string.watch_following_button) : activity.getString(R.string.watch_follow_button));
        // Activated marks the not-following state.
        binding.titleText.setActivated(!isFollowing);
    }

    /** フォロー処理 */
    private void performFollow() {
        // A theme already followed counts as success, so the button is refreshed and RESULT_OK set
        // without adding it again. When addWatch returns false, only trackThemeImpression runs.
        if (isFollowing() || WatchListManager.addWatch(themeId,themeName,this)) {
            updateFollowButton();
            this.setResult(Activity.RESULT_OK);
            if (WatchListManager.size() == 1) {
                detailFragment.trackFirstRegistrationDetail();
            }
        } else {
            detailFragment.trackThemeImpression();
        }
    }

    @Override
    public void onQuerySelected(String query) {

    }

    @Override
    public void onTitleSelected(String title) {
        // Forwards the title to the top screen held in BaseTopActivity, if there is one.
        TopActivity activity = BaseTopActivity.topActivity;
        if (activity != null) {
            activity.onTitleSelected(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // ログイン画面からの戻り
        if (requestCode == 1001) {
            if (YLoginHelper.isLoggedIn(this)) {
                detailFragment.trackLoginDone();
                // After login the follow is done directly, not by replaying the tap.
                this.performFollow();
            } else {
                detailFragment.trackLoginRefused();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before setupListeners, whose updateFollowButton reads activity for strings.
        activity = this;

        preferences = new PreferenceManager(this);
        themeId = this.getIntent().getStringExtra("themeId");
        themeName = this.getIntent().getStringExtra("themeName");

        binding = DataBindingUtil.setContentView(this, R.layout.watch_detail_activity);
        setupToolbar(binding.toolbar,themeName);

        showGuideAnimation();
        setupListeners();

		// On recreation the fragment manager restores the fragment itself, so it is looked up
		// rather than adding a second one.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            detailFragment = new WatchThemeFragment();
            Bundle args = new Bundle();
            args.putString("themeId",getIntent().getStringExtra("themeId"));
            args.putString("from",getIntent().getStringExtra("from"));
            detailFragment.setArguments(args);
            fragmentTransaction.add(R.id.detail_content_frame,detailFragment);
            fragmentTransaction.commit();
		} else {
            detailFragment = (WatchThemeFragment) getSupportFragmentManager().findFragmentById(R.id.detail_content_frame);
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                detailFragment.trackReturn();
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}

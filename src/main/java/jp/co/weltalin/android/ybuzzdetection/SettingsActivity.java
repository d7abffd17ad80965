/*
 * Settings screen whose onCreate binds the layout, fills the view-id-to-log-position map and
 * registers this activity as the click listener on every mapped view. onClick then sends each id
 * to a browser page, a sub-screen, a login action or a share, and afterwards logs the click with
 * its position. The login section is redrawn by updateLoginView on create, on resume and after a
 * background refresh started when a login request code returns. The image cache checkbox mirrors
 * BuzzCacheStore both ways: onResume reads the stored value into the box, and onCheckedChanged
 * writes changes back.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.binding.ScrollFormBinding;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.presentation.notification.NotificationDialogCreator;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NotificationService;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;
import jp.co.weltalin.yconnect.sso.DeleteIdActivity;

public class SettingsActivity extends SettingsActivityBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Analytics sender used by getLogSender, sendClickLog and onResume; this class never assigns
     * it, so it must be set before onResume or any click.
     */
    AnalyticsTracker customLogRepository;

    // view id -> position sent with the click log
    private HashMap<Integer, Integer> clickLogPositions = new HashMap<>();

    NotificationService notificationService;

    NotificationDialogCreator notificationDialogCreator;
    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires; each result goes to onNotificationPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> onNotificationPermissionResult(result));
    private ScrollFormBinding binding;

    /**
     * Shows either the logged-in block (user name plus footer) or the header prompt, never both,
     * so every call fully resets all three views.
     */
    private void updateLoginView() {
        if (YLoginHelper.isLoggedIn(this)) {
            this.binding.headerText.setVisibility(View.GONE);
            this.binding.upperLayout.setVisibility(View.VISIBLE);
            this.binding.upperValueText.setText(YLoginHelper.getUserName(this));
            this.binding.footerText.setVisibility(View.VISIBLE);
        } else {
            this.binding.headerText.setVisibility(View.VISIBLE);
            this.binding.upperLayout.setVisibility(View.GONE);
            this.binding.footerText.setVisibility(View.GONE);
        }
    }

    private void showVersionName() {
        try {
            // If the package lookup fails, the stack trace is printed and noteText keeps whatever
            // text the layout gave it.
            this.binding.noteText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor thread; the refresh happens off the main thread, and the view update is
     * posted back through the handler because views may only be touched on the main thread.
     */
    private void refreshLogin(final Handler handler) {
        YLoginHelper.refreshLoginState(getApplicationContext());
        handler.post(() -> updateLoginView());
    }

    private void startLoginRefresh() {
        // A Handler built with no argument binds to the calling thread's looper, which is the main
        // thread when this is called from onActivityResult.
        Handler handler = new Handler();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> refreshLogin(handler));
        // shutdown still lets the queued refresh finish and then ends the single worker thread
        // instead of leaving it idle.
        executor.shutdown();
    }

    private void setUpClickLogPositions() {
        // Both sign-in views share position 1, and no view uses 9; these keys also decide which
        // views get the click listener in onCreate.
        this.clickLogPositions.put(R.id.signIn, 1);
        this.clickLogPositions.put(R.id.signInSilently, 1);
        this.clickLogPositions.put(R.id.top_settings, 2);
        this.clickLogPositions.put(R.id.theme_settings, 3);
        this.clickLogPositions.put(R.id.signInTespUrl, 4);
        this.clickLogPositions.put(R.id.contact_us_ymap, 5);
        this.clickLogPositions.put(R.id.web_version, 6);
        this.clickLogPositions.put(R.id.you_tube_channel, 7);
        this.clickLogPositions.put(R.id.contact_us_ybuzz, 8);
        this.clickLogPositions.put(R.id.help_faq, 10);
        this.clickLogPositions.put(R.id.yts_fb_url, 11);
        this.clickLogPositions.put(R.id.who_are_we, 12);
        this.clickLogPositions.put(R.id.oss_license, 13);
        this.clickLogPositions.put(R.id.notification, 14);
        this.clickLogPositions.put(R.id.delete_account, 15);
        this.clickLogPositions.put(R.id.notification_settings, 16);
    }

    private void sendClickLog(int id) {
        // Ids missing from the map are not logged; for example, a click on help_faq sends
        // "setting", "title" and position 10.
        if (this.clickLogPositions.get(Integer.valueOf(id)) != null) {
            this.customLogRepository.logClickWithPosition("setting", "title", this.clickLogPositions.get(Integer.valueOf(id)).intValue());
        }
    }

    private void onNotificationPermissionResult(Boolean granted) {
        // A grant needs no further action; only a denial shows the dialog.
        if (granted.booleanValue()) {
            return;
        }
        this.notificationDialogCreator.create();
    }

    @Override // jp.co.weltalin.android.ybuzzdetection.BaseLogActivity2
    protected AnalyticsTracker getLogSender() {
        return this.customLogRepository;
    }

    @Override // jp.co.weltalin.android.ybuzzdetection.BaseLogActivity2
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "configuration", "setting");
    }

    private void openNotificationSettings() {
        // When system notifications are off, the permission launcher runs instead, and its result
        // comes back through onNotificationPermissionResult.
        if (this.notificationService.isSystemEnabled()) {
            startActivity(new Intent(getApplicationContext(), (Class<?>) SettingsNotificationActivity.class));
        } else {
            this.notificationService.requestPermission(this.permissionLauncher);
        }
    }

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results carrying one of the login request codes trigger a refresh; all other
        // results end here after the superclass has handled them.
        if (!YLoginHelper.getRequestCodes().contains(Integer.valueOf(requestCode))) {
            return;
        }
        startLoginRefresh();
        // Cleared after every login result, whatever the result code.
        new PreferenceManager(getApplicationContext()).setBoolean("yconnect_show_zerotap", false);
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the view with id checkbox is handled, so other compound buttons sharing this
        // listener change nothing.
        if (compoundButton.getId() == R.id.checkbox) {
            BuzzCacheStore.setImageCacheEnabled(this, isChecked);
            setStatusText(this.binding.checkBoxText, isChecked);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_us_ybuzz /* 2131296855 */:
                AppUtils.shareText(this, getString(R.string.settings_share_app_text));
                break;
            case R.id.contact_us_ymap /* 2131296857 */:
                // Toggling the box fires onCheckedChanged, which saves the new cache setting and
                // updates the status text.
                this.binding.checkBox.toggle();
                break;
            case R.id.delete_account /* 2131296861 */:
                startActivity(new Intent(getApplicationContext(), (Class<?>) DeleteIdActivity.class));
                break;
            case R.id.help_faq /* 2131296862 */:
                openUrlInBrowser(getString(R.string.settings_help_url));
                break;
            case R.id.notification /* 2131296878 */:
                openUrlInBrowser(getString(R.string.settings_announcements_url));
                break;
            case R.id.notification_settings /* 2131296879 */:
                openUrlInBrowser(getString(R.string.settings_notification_help_url));
                break;
            case R.id.oss_license /* 2131296880 */:
                startActivity(new Intent(getApplicationContext(), (Class<?>) LicenseActivity.class));
                break;
            case R.id.signIn /* 2131296881 */:
                YLoginHelper.launchLogin(this);
                break;
            case R.id.signInSilently /* 2131296882 */:
                YLoginHelper.startLogout(this);
                break;
            case R.id.signInTespUrl /* 2131296883 */:
                openUrlInBrowser(getString(R.string.settings_sign_in_help_url));
                break;
            case R.id.theme_settings /* 2131296886 */:
                startActivity(new Intent(getApplicationContext(), (Class<?>) SettingsNightModeActivity.class));
                break;
            case R.id.top_settings /* 2131296887 */:
                openNotificationSettings();
                break;
            case R.id.web_version /* 2131296889 */:
                openUrlInBrowser(getString(R.string.settings_web_version_url));
                break;
            case R.id.who_are_we /* 2131296890 */:
                openUrlInBrowser(getString(R.string.settings_about_url));
                break;
            case R.id.you_tube_channel /* 2131296894 */:
                RateDialogManager.getInstance(this).openMarketPage(this);
                break;
            case R.id.yts_fb_url /* 2131296901 */:
                openUrlInBrowser(getString(R.string.settings_feedback_url));
                break;
        }
        // Runs after every branch, and also for ids with no case, so each mapped view is logged
        // even when it has no action.
        sendClickLog(view.getId());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupActionBar();
        ScrollFormBinding scrollFormBinding = DataBindingUtil.setContentView(this, R.layout.settings_activity);
        this.binding = scrollFormBinding;
        setUpClickLogPositions();
        // Each mapped id must exist in the inflated layout, or findViewById returns null and
        // setOnClickListener throws a NullPointerException.
        Iterator<Map.Entry<Integer, Integer>> it = this.clickLogPositions.entrySet().iterator();
        while (it.hasNext()) {
            scrollFormBinding.getRoot().findViewById(it.next().getKey().intValue()).setOnClickListener(this);
        }
        // The listener is attached before onResume calls setChecked, so a changed stored value
        // passes through onCheckedChanged and is written back unchanged.
        this.binding.checkBox.setOnCheckedChangeListener(this);
        showVersionName();
        updateLoginView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginView();
        // Read again on every resume, so a change made on another screen shows up here.
        boolean imageCacheEnabled = BuzzCacheStore.isImageCacheEnabled(this);
        this.binding.checkBox.setChecked(imageCacheEnabled);
        setStatusText(this.binding.checkBoxText, imageCacheEnabled);
        UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.SETTING);
        // The page id is set before logView so that the view event is tagged with this page.
        this.customLogRepository.setPageId("2080156946");
        this.customLogRepository.logView(ScreenItemFactory.settingItems(16), getLogParams());
    }
}

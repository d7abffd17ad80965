/*
 * Shows the notification settings screen and keeps its switches in line with stored state. Topic
 * rows (news, sports, entame, animegame, flick news, train) do not flip when tapped; they ask
 * PushManager to subscribe or unsubscribe with this activity as callback, and only onSuccess
 * toggles the switch and saves it to NotificationSettings. Vibrate, sound and lights flip and save
 * to PreferenceManager at once, while the watch and favorite rows open sub-screens after checks.
 * onResume reloads every switch from storage, and viewIdToIndex drives both listener setup and
 * click logging.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import jp.co.weltalin.android.ybuzzdetection.binding.SettingsBinding;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.push.NotificationSettings;
import jp.co.weltalin.android.ybuzzdetection.push.PushManager;
import jp.co.weltalin.android.ybuzzdetection.search.FavoritePushStore;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchListManager;

public class SettingsNotificationActivity extends SettingsNotificationActivityBase implements
        View.OnClickListener,
        PushManager.SubscribeCallback,
        DialogInterface.OnClickListener {
    /**
     * The dialog shown while a push request is pending; dismissProgress clears it once the
     * callback arrives.
     */
    protected ProgressDialog progressDialog = null;
    protected PreferenceManager preferenceManager = null;
    protected NotificationSettings pushSettings = null;
    protected FavoritePushStore favoriteManager = null;
    protected PushManager pushManager = null;
    @Inject
    AnalyticsTracker tracker;

    /**
     * Maps each clickable row to its 1-based analytics position. Its keys decide which rows get
     * listeners, and its size is the item count sent in onResume.
     */
    private HashMap<Integer, Integer> viewIdToIndex = new HashMap<>();

    private SettingsBinding binding;

    private void dismissProgress() {
        // Does nothing when no dialog exists or it is already hidden; in the hidden case the field
        // keeps its reference.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }

        progressDialog.dismiss();
        progressDialog = null;
    }

    private void openFavoriteSettings() {
        // With no favorites there is nothing to configure, so an OK-only dialog explains that
        // instead of opening FavoriteSettingsActivity.
        if (favoriteManager.getFavorites().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.favorite_empty_setting_push_title);
            builder.setMessage(R.string.favorite_empty_setting_push_message);
            builder.setPositiveButton(R.string.common_ok, null);
            builder.show();
        } else {
            startActivity(FavoriteSettingsActivity.createIntent(this));
        }
    }

    private void openWatchSettings() {
        // Login is checked before the list, so a logged-out user gets the login prompt even when
        // the watch list is empty.
        if (!YLoginHelper.isLoggedIn(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.settings_watch_not_login_title);
            builder.setMessage(R.string.settings_watch_not_login_message);
            // This activity is the positive button's listener, so tapping it reaches
            // onClick(DialogInterface, int), which starts login.
            builder.setPositiveButton(R.string.login_button_text, this);
            builder.setNegativeButton(R.string.common_cancel, null);
            builder.show();
        } else if (WatchListManager.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.settings_watch_none_title);
            builder.setMessage(R.string.settings_watch_none_message);
            builder.setPositiveButton(R.string.common_ok, null);
            builder.show();
        } else {
            startActivity(SettingsWatchNotificationActivity.createIntent(this));
        }
    }

    private void initViewIdMap() {
        // Positions follow screen order from 1 to 11; for example, a tap on the sound row is
        // logged with position 10.
        viewIdToIndex.put(R.id.setting_news_push, 1);
        viewIdToIndex.put(R.id.setting_sports_push, 2);
        viewIdToIndex.put(R.id.setting_entame_push, 3);
        viewIdToIndex.put(R.id.setting_animegame_push, 4);
        viewIdToIndex.put(R.id.setting_flick_news, 5);
        viewIdToIndex.put(R.id.setting_watch_push, 6);
        viewIdToIndex.put(R.id.setting_favorite_push, 7);
        viewIdToIndex.put(R.id.setting_train, 8);
        viewIdToIndex.put(R.id.setting_vibrate, 9);
        viewIdToIndex.put(R.id.setting_sound, 10);
        viewIdToIndex.put(R.id.setting_lights, 11);
    }

    private void trackSettingClick(int viewId) {
        Integer index = viewIdToIndex.get(viewId);

        // Ids outside the map give null and are not logged.
        if (index != null) {
            tracker.logClickWithPosition("setting", "title", index);
        }
    }

    @Override
    public void onFailure() {
        dismissProgress();
        createAlertDialog().show();
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return tracker;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "configuration", "settingPush");
    }

    @Override
    public void onSuccess(String strType) {
        // The dialog is dismissed for every type, including ones the switch ignores.
        dismissProgress();

        // strType names the topic that changed: news goes with BIG_BUZZ, neta with the flick news
        // row and rail with the train row.
        switch (strType) {
            case "news":
                // Toggling first and then saving isChecked stores the new state: an unchecked news
                // switch becomes checked and BIG_BUZZ is saved as enabled.
                binding.newsSwitch.toggle();
                pushSettings.setEnabled(NotificationSettings.PushType.BIG_BUZZ, binding.newsSwitch.isChecked());
                break;
            case "sports":
                binding.sportsSwitch.toggle();
                pushSettings.setEnabled(NotificationSettings.PushType.SPORTS, binding.sportsSwitch.isChecked());
                break;
            case "entame":
                binding.entameSwitch.toggle();
                pushSettings.setEnabled(NotificationSettings.PushType.ENTAME, binding.entameSwitch.isChecked());
                break;
            case "animegame":
                binding.animeGameSwitch.toggle();
                pushSettings.setEnabled(NotificationSettings.PushType.ANIMEGAME, binding.animeGameSwitch.isChecked());
                break;
            case "rail":
                binding.railSwitch.toggle();
                pushSettings.setEnabled(NotificationSettings.PushType.RAIL, binding.railSwitch.isChecked());
                break;
            case "neta":
                binding.netaSwitch.toggle();
                pushSettings.setEnabled(NotificationSettings.PushType.NETA, binding.netaSwitch.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with request code 1001 re-runs the login and list checks, and the watch
        // screen opens if both now pass.
        if (requestCode == 1001) {
            openWatchSettings();
        }
    }

    @Override
    public void onClick(View view) {
        // Topic rows choose the direction from the current switch: unchecked means subscribe,
        // checked means unsubscribe. The switch is left alone until the callback arrives.
        switch (view.getId()) {
            case R.id.setting_news_push:
                if (!binding.newsSwitch.isChecked()) {
                    pushManager.subscribeNews(this);
                } else {
                    pushManager.unsubscribeNews(this);
                }

                progressDialog = createProgressDialog();
                progressDialog.show();
                break;
            case R.id.setting_sports_push:
                if (!binding.sportsSwitch.isChecked()) {
                    pushManager.subscribeSports(this);
                } else {
                    pushManager.unsubscribeSports(this);
                }

                progressDialog = createProgressDialog();
                progressDialog.show();
                break;
            case R.id.setting_entame_push:
                if (!binding.entameSwitch.isChecked()) {
                    pushManager.subscribeEntame(this);
                } else {
                    pushManager.unsubscribeEntame(this);
                }

                progressDialog = createProgressDialog();
                progressDialog.show();
                break;
            case R.id.setting_animegame_push:
                if (!binding.animeGameSwitch.isChecked()) {
                    pushManager.subscribeAnimegame(this);
                } else {
                    pushManager.unsubscribeAnimegame(this);
                }

                progressDialog = createProgressDialog();
                progressDialog.show();
                break;
            case R.id.setting_watch_push:
                openWatchSettings();
                break;
            case R.id.setting_favorite_push:
                openFavoriteSettings();
                break;
            case R.id.setting_flick_news:
                progressDialog = createProgressDialog();
                progressDialog.show();

                if (!binding.netaSwitch.isChecked()) {
                    pushManager.subscribeNeta(this);
                } else {
                    pushManager.unsubscribeNeta(this);
                }
                break;
            case R.id.setting_train:
                progressDialog = createProgressDialog();
                progressDialog.show();

                if (!binding.railSwitch.isChecked()) {
                    // The rail calls take the application context, unlike the other topics.
                    pushManager.subscribeRailTopics(getApplicationContext(), this);
                } else {
                    pushManager.unsubscribeRailTopics(getApplicationContext(), this);
                }
                break;
            case R.id.setting_vibrate:
                // Local-only settings send no request: the switch flips and its new state is
                // written at once.
                binding.vibrateSwitch.toggle();
                preferenceManager.setBoolean("pref_key_notification_vibrate", binding.vibrateSwitch.isChecked());
                break;
            case R.id.setting_sound:
                binding.soundSwitch.toggle();
                preferenceManager.setBoolean("pref_key_notification_sound", binding.soundSwitch.isChecked());
                break;
            case R.id.setting_lights:
                binding.lightsSwitch.toggle();
                preferenceManager.setBoolean("pref_key_notification_lights", binding.lightsSwitch.isChecked());
                break;
            default:
                break;
        }

        // Runs after every branch, including the default, so each click on a mapped row is logged
        // once.
        trackSettingClick(view.getId());
    }

    /**
     * Listeners can only be attached after initViewIdMap, because the map decides which views get
     * one. Every id in the map must exist in R.layout.settings_notification_activity, or
     * findViewById returns null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();

        binding = DataBindingUtil.setContentView(this, R.layout.settings_notification_activity);

        // Helpers are created after the layout is bound and before onResume, which reads from
        // pushSettings and preferenceManager.
        preferenceManager = new PreferenceManager(this);
        pushSettings = new NotificationSettings(this);
        favoriteManager = new FavoritePushStore(this);
        pushManager = new PushManager();

        initViewIdMap();

        for (Map.Entry<Integer, Integer> entry : viewIdToIndex.entrySet()) {
            int viewId = entry.getKey();
            // findViewById on the root also reaches rows not exposed as binding fields. Every
            // mapped row shares this activity as listener and is told apart by id in onClick.
            binding.getRoot().findViewById(viewId).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Switches are reset from storage on every resume, so changes made on other screens or
        // left after a failed request show here.
        boolean isNews = pushSettings.isEnabled(NotificationSettings.PushType.BIG_BUZZ);
        binding.newsSwitch.setChecked(isNews);

        boolean isSports = pushSettings.isEnabled(NotificationSettings.PushType.SPORTS);
        binding.sportsSwitch.setChecked(isSports);

        boolean isEntame = pushSettings.isEnabled(NotificationSettings.PushType.ENTAME);
        binding.entameSwitch.setChecked(isEntame);

        boolean isAnimegame = pushSettings.isEnabled(NotificationSettings.PushType.ANIMEGAME);
        binding.animeGameSwitch.setChecked(isAnimegame);

        boolean isRail = pushSettings.isEnabled(NotificationSettings.PushType.RAIL);
        binding.railSwitch.setChecked(isRail);

        boolean isNeta = pushSettings.isEnabled(NotificationSettings.PushType.NETA);
        binding.netaSwitch.setChecked(isNeta);

        // Vibrate, sound and lights default to on when nothing is saved yet.
        boolean isVibrate = preferenceManager.getBoolean("pref_key_notification_vibrate", true);
        binding.vibrateSwitch.setChecked(isVibrate);
        boolean isSound = preferenceManager.getBoolean("pref_key_notification_sound", true);
        binding.soundSwitch.setChecked(isSound);
        boolean isLights = preferenceManager.getBoolean("pref_key_notification_lights", true);
        binding.lightsSwitch.setChecked(isLights);

        UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.SETTING);
        tracker.setPageId("2080320440");
        // The logged item count comes from the map size, so adding a row to initViewIdMap changes
        // it too.
        tracker.logView(ScreenItemFactory.settingItems(viewIdToIndex.size()), getLogParams());
    }

    @Override
    protected void onDestroy() {
        // The pending dialog is dismissed before super.onDestroy so it does not outlive the
        // activity's window.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This listener is attached only to the logged-out dialog's positive button, so
        // BUTTON_POSITIVE means the user chose to log in.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            YLoginHelper.launchLogin(this);
        }
    }
}

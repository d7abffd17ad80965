/*
 * Runs the notification settings screen, where each row listed in viewIdToIndex gets this activity
 * as its click listener. Vibrate, sound and lights flip a toggle and write it straight to
 * LocalPreferences. The neta, rail and 24-hour rows instead send a request through FcmManager
 * behind a progress dialog, and their toggles only change in onResponse once the server returns
 * 200. The buzz, time, favorite and watch rows open other screens, with the last two first
 * checking for history, login and a non-empty watch list. onResume reloads every toggle and the
 * time text from FcmManager and the stored from/to seconds.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import jp.co.weltalin.android.ybuzzdetection.login.LoginHelper;
import jp.co.weltalin.android.ybuzzdetection.communication.ApiClient;
import jp.co.weltalin.android.ybuzzdetection.data.TimeSetting;
import jp.co.weltalin.android.ybuzzdetection.tracking.ScreenTracker;
import jp.co.weltalin.android.ybuzzdetection.fcm.FcmManager;
import jp.co.weltalin.android.ybuzzdetection.search.SearchHistoryRepository;
import jp.co.weltalin.android.ybuzzdetection.watch.ThemeWatchList;
import jp.co.weltalin.android.ybuzzdetection.databinding.NotificationSettingsBinding;

public class YBuzzDetectionSettingsNotificationActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener, ApiClient.ApiCallback {

    /**
     * Bound views of the notification_settings layout; set in onCreate, so every other method
     * relies on onCreate having run.
     */
    private NotificationSettingsBinding binding;
    /**
     * Loaded from prefs by updateTimeText; onResume passes them to isAllDay, so they are null
     * until the first updateTimeText call.
     */
    private TimeSetting fromTime = null, toTime = null;
    protected ProgressDialog progressDialog = null;
    protected ApiClient pushClient = null;
    protected LocalPreferences prefs = null;
    protected FcmManager fcmManager = null;
    protected SearchHistoryRepository searchManager = null;
    /**
     * Range chosen by the 24-hour toggle click; kept in fields because saveTimeRange writes it
     * only later, after a 200 response arrives in onResponse.
     */
    private int fromSeconds = 0, toSeconds = 0;
    private AnalyticsTracker adManager = null;

    /**
     * Maps each clickable row's view id to a 1-based analytics index; it also decides which views
     * get click listeners in onCreate.
     */
    private HashMap<Integer, Integer> viewIdToIndex = new HashMap<>();

    /**
     * Favorite settings need at least one search history entry; with none, an OK-only error dialog
     * is shown and nothing opens.
     */
    private void openFavoriteSettings() {
        if(searchManager.getHistory().isEmpty()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.dialog_error_title_crown);
            dialog.setMessage(R.string.dialog_error_text_crown);
            dialog.setPositiveButton(R.string.dialog_button_ok, null);
            dialog.show();
        } else {
            Intent intent = YBuzzDetectionFavoriteSettingsActivity.createIntent(this);
            startActivity(intent);
        }
    }

    /**
     * Checks login first and offers a login button whose press goes to onClick(DialogInterface,
     * int); when logged in, an empty watch list gives an OK-only error instead of opening the
     * screen.
     */
    private void openWatchSettings() {
        if(!LoginHelper.isLoggedIn(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.dialog_error_title_login);
            dialog.setMessage(R.string.dialog_error_text_watch_notification);
            dialog.setPositiveButton(R.string.dialog_button_login, this);
            dialog.setNegativeButton(R.string.dialog_button_cancel, null);
            dialog.show();
        } else {
            if(ThemeWatchList.isEmpty()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.dialog_error_title_watch);
                dialog.setMessage(R.string.dialog_error_text_watch);
                dialog.setPositiveButton(R.string.dialog_button_ok, null);
                dialog.show();
            } else {
                Intent intent = YBuzzDetectionSettingsWatchNotificationActivity.createIntent(this);
                startActivity(intent);
            }
        }
    }

    /**
     * Must run before the listener loop in onCreate, and every id here must exist in the layout,
     * or findViewById returns null there; the ten entries also set the count passed to
     * adSlotForCount.
     */
    private void mapViewIds() {
        viewIdToIndex.put(R.id.buzzButton, 1);
        viewIdToIndex.put(R.id.netaButton, 2);
        viewIdToIndex.put(R.id.watchButton, 3);
        viewIdToIndex.put(R.id.crownButton, 4);
        viewIdToIndex.put(R.id.railButton, 5);
        viewIdToIndex.put(R.id.timeToggleButton, 6);
        viewIdToIndex.put(R.id.timeButton, 7);
        viewIdToIndex.put(R.id.vibrateButton, 8);
        viewIdToIndex.put(R.id.soundButton, 9);
        viewIdToIndex.put(R.id.lightsButton, 10);
    }

    /**
     * Reads the stored range and builds "from + separator + to", prefixing the next-day label when
     * from is not earlier than to. Example: from 22:00 (79200) and to 06:00 (21600) gives 79200 <
     * 21600 false, so the end time carries the next-day label; equal times also get it.
     */
    private void updateTimeText() {
        fromTime = prefs.getTimeSetting("pref_key_fcm_from_seconds");
        toTime = prefs.getTimeSetting("pref_key_fcm_to_seconds");

        String fromText = fromTime.getText();
        String toText = (fromTime.getSeconds() < toTime.getSeconds()) ? "" : getString(R.string.notification_section_next_day);
        toText = toText + toTime.getText();

        String text = fromText + getString(R.string.notification_time_separator) + toText;
        binding.timeText.setText(text);
    }

    /**
     * Persists the fields set by the last 24-hour toggle click, not what is on screen, so it must
     * only be called after that click.
     */
    private void saveTimeRange() {
        prefs.putInt("pref_key_fcm_from_seconds", fromSeconds);
        prefs.putInt("pref_key_fcm_to_seconds", toSeconds);
    }

    /**
     * True only for the exact range 0 to 86340 seconds (00:00 to 23:59); the 6:00 start set by the
     * toggle's other branch counts as not all day.
     */
    private boolean isAllDay(TimeSetting fromTime, TimeSetting toTime) {
        if(fromTime.getSeconds() != 0) {
            return false;
        }
        // 23:59 in seconds
        if(toTime.getSeconds() == 86400 - 60) {
            return true;
        }
        return false;
    }

    /**
     * Sends the row's index as the event value; ids missing from viewIdToIndex are skipped, so no
     * event is logged for them.
     */
    private void trackSetting(int elmId) {
        if(viewIdToIndex.get(elmId) != null) {
            getAdManager().trackEvent("setting", "title", viewIdToIndex.get(elmId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 re-runs openWatchSettings, so the login and empty-list checks are
        // repeated and the screen opens only if they now pass.
        switch(requestCode) {
        case 1001:
            openWatchSettings();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // trackSetting runs after the switch for every branch, including those that only open a
        // dialog or another screen.
        switch(v.getId()) {
            case R.id.buzzButton:
                Intent intent = new Intent(getApplicationContext(),
                        YBuzzDetectionSettingsBuzzNotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.netaButton:
                // The wanted state is the opposite of the current toggle; the toggle itself is
                // left alone until onResponse confirms the change.
                boolean netaState = !binding.netaToggle.isChecked();
                fcmManager.setNetaEnabled(netaState);
                progressDialog = createProgressDialog();
                progressDialog.show();
                break;
            case R.id.railButton:
                boolean railState = !binding.railToggle.isChecked();
                fcmManager.setRailEnabled(railState);
                progressDialog = createProgressDialog();
                progressDialog.show();
                break;
            case R.id.crownButton:
                openFavoriteSettings();
                break;
            case R.id.watchButton:
                openWatchSettings();
                break;
            case R.id.vibrateButton:
                // Local-only settings: flipped and saved at once, with no server call and no
                // progress dialog.
                binding.vibrateToggle.toggle();
                this.prefs.putBoolean("pref_key_notification_vibrate", binding.vibrateToggle.isChecked());
                break;
            case R.id.soundButton:
                binding.soundToggle.toggle();
                this.prefs.putBoolean("pref_key_notification_sound", binding.soundToggle.isChecked());
                break;
            case R.id.lightsButton:
                binding.lightsToggle.toggle();
                this.prefs.putBoolean("pref_key_notification_lights", binding.lightsToggle.isChecked());
                break;
            case R.id.timeButton:
                Intent notificationTimeIntent =
                        new Intent(getApplicationContext(),
                                YBuzzDetectionSettingsNotificationTimeActivity.class);
                notificationTimeIntent.setAction(Intent.ACTION_VIEW);
                startActivity(notificationTimeIntent);
                break;
            case R.id.timeToggleButton:
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getString(R.string.progress_sending_settings));
                progressDialog.show();
                // Unchecked means all-day is being switched on: 0 to 86340 (00:00 to 23:59);
                // checked means it is being switched off, giving 21600 to 86340 (06:00 to 23:59).
                if(!binding.time24hToggle.isChecked()) {
                    fromSeconds = 0;
                    toSeconds = 86400 - 60;
                } else {
                    fromSeconds = 60 * 60 * 6;
                    toSeconds = 86400 - 60;
                }
                // Prefs are not written here; saveTimeRange writes these values only after a 200
                // reply with the 24-hour register id.
                fcmManager.setTimeRange(fromSeconds, toSeconds, true);
                break;
        }
        trackSetting(v.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.notification_settings);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.notification_settings_title);

        pushClient = new ApiClient(this, this);
        prefs = new LocalPreferences(this);
        fcmManager = new FcmManager(this);
        searchManager = new SearchHistoryRepository(this);

        mapViewIds();

        // Every mapped view gets this activity as its listener, so one onClick handles all ten
        // rows.
        Iterator<Entry<Integer, Integer>> entries = viewIdToIndex.entrySet().iterator();
        while(entries.hasNext()) {
            Entry<Integer, Integer> entry = entries.next();
            int viewId = entry.getKey();
            binding.getRoot().findViewById(viewId).setOnClickListener(this);
        }

        AnalyticsTracker.init(this, "2080320440");
        adManager = new AnalyticsTracker(this, "2080320440");
        // The ad slot is picked from the number of mapped rows, which is 10 here.
        getAdManager().loadAd(AnalyticsTracker.adSlotForCount(viewIdToIndex.size()), getAdParams());
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity so replies that arrive after it is destroyed are not delivered to
        // it.
        if(pushClient != null) {
            pushClient.removeCallback(this);
        }
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean state = fcmManager.isEnabled(FcmManager.TopicType.RAIL);
        binding.railToggle.setChecked(state);

        state = fcmManager.isEnabled(FcmManager.TopicType.NETA);
        binding.netaToggle.setChecked(state);

        // Has to come before isAllDay, because it is what fills fromTime and toTime; on the first
        // resume they are still null.
        updateTimeText();

        boolean is24hOn = isAllDay(fromTime, toTime);
        binding.time24hToggle.setChecked(is24hOn);
        // Also re-applies the clickable state and text color of the time row to match the stored
        // range.
        updateToggleStyle(is24hOn);

        state = prefs.getBoolean("pref_key_notification_vibrate", true);
        binding.vibrateToggle.setChecked(state);

        state = prefs.getBoolean("pref_key_notification_sound", true);
        binding.soundToggle.setChecked(state);

        state = prefs.getBoolean("pref_key_notification_lights", true);
        binding.lightsToggle.setChecked(state);

        ScreenTracker.instance.trackScreen(ScreenTracker.Screen.SETTING);
    }

    @Override
    protected HashMap<String, String> getAdParams() {
        return AnalyticsTracker.getParams(this, "configuration");
    }

    @Override
    protected AnalyticsTracker getAdManager() {
        return adManager;
    }

    /**
     * When all-day is on, the time row is made unclickable and its texts are drawn in the light
     * color; otherwise it is clickable and drawn in the dark color.
     */
    private void updateToggleStyle(boolean isCurrentlyOn) {
        int color;
        if(isCurrentlyOn) {
            binding.timeRow.setClickable(false);
            color = ContextCompat.getColor(this, R.color.text_light);
            binding.timeText.setTextColor(color);
            binding.timeLabel.setTextColor(color);
        } else {
            binding.timeRow.setClickable(true);
            color = ContextCompat.getColor(this, R.color.text_dark);
            binding.timeText.setTextColor(color);
            binding.timeLabel.setTextColor(color);
        }
    }

    @Override
    public void onResponse(int responseCode, String addr, String apiId, String response) {
        // The dialog is dismissed for every reply, whatever its code or id.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // On success the toggle is flipped to the state that was requested in onClick, and that
        // state is stored through FcmManager.
        if(responseCode == 200 && "section9RailRegister".equals(apiId)) {
            binding.railToggle.toggle();
            boolean state = binding.railToggle.isChecked();
            fcmManager.setEnabled(FcmManager.TopicType.RAIL, state);
        } else if(responseCode == 200 && "seciton9Time24HRegister".equals(apiId)) {
            binding.time24hToggle.toggle();
            saveTimeRange();
            updateTimeText();
            updateToggleStyle(binding.time24hToggle.isChecked());
        } else if(responseCode == 200 && "section9NetaRegister".equals(apiId)) {
            binding.netaToggle.toggle();
            boolean state = binding.netaToggle.isChecked();
            fcmManager.setEnabled(FcmManager.TopicType.NETA, state);
        } else if("section9RailRegister".equals(apiId) || "seciton9Time24HRegister".equals(apiId) || "section9NetaRegister".equals(apiId)) {
            createErrorDialog().show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button starts login; the login dialog in openWatchSettings is the only
        // one that uses this activity as its button listener.
        if(which == DialogInterface.BUTTON_POSITIVE) {
            LoginHelper.login(this);
        }
    }
}

/*
 * Edits the notification time range. onCreate loads from/to from prefs into TimeSetting objects
 * and writes them onto the two buttons; the 24-hour time pickers change those objects in memory
 * only. Done sends the range through FcmManager, and onResponse saves it to prefs and closes the
 * screen only after a 200 reply with the time-register id. Equal from and to times are sent and
 * saved as the whole day, 00:00 to 23:59.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.communication.ApiClient;
import jp.co.weltalin.android.ybuzzdetection.data.TimeSetting;
import jp.co.weltalin.android.ybuzzdetection.fcm.FcmManager;
import jp.co.weltalin.android.ybuzzdetection.tracking.ScreenTracker;
import jp.co.weltalin.android.ybuzzdetection.databinding.NotificationTimeBinding;

public class YBuzzDetectionSettingsNotificationTimeActivity extends BaseActivity implements View.OnClickListener, ApiClient.ApiCallback {

    private NotificationTimeBinding binding;
    private ProgressDialog progressDialog = null;
    private TimeSetting fromTime = null, toTime = null;
    private LocalPreferences prefs = null;
    private ApiClient pushClient = null;
    private FcmManager fcmManager = null;
    private AnalyticsTracker adManager = null;

    /**
     * Equal times collapse to a start of 0. Example: from 09:00 and to 09:00 give start 0 and end
     * 86340, not an empty range.
     */
    private int getStartSeconds() {
        return (fromTime.getSeconds() == toTime.getSeconds()) ? 0 : fromTime.getSeconds();
    }

    private int getEndSeconds() {
        // equal times fall back to the whole day, ending at 23:59
        return (fromTime.getSeconds() == toTime.getSeconds()) ? 86400 - 60 : toTime.getSeconds();
    }

    /**
     * Recomputes the range from the current pickers through the same equal-time rule that was used
     * when sending in onClick.
     */
    private void saveTimeSettings() {
        int fromSecond = getStartSeconds();
        int toSecond = getEndSeconds();
        prefs.putInt("pref_key_fcm_from_seconds", fromSecond);
        prefs.putInt("pref_key_fcm_to_seconds", toSecond);
    }

    /**
     * Index 0 edits the start time and any other index edits the end time; the last argument makes
     * the picker use 24-hour format, and the chosen time comes back through TimePickerListener.
     */
    private TimePickerDialog showTimePicker(final int viewIndex) {
        int hour = 0;
        int minute = 0;
        if(viewIndex == 0) {
            hour = fromTime.getHour();
            minute = fromTime.getMinute();
        } else {
            hour = toTime.getHour();
            minute = toTime.getMinute();
        }
        TimePickerDialog tpDialog =
                new TimePickerDialog(this, new TimePickerListener(viewIndex), hour, minute, true);
        return tpDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneButton:
                trackEvent("done", "button");
                progressDialog = createProgressDialog();
                progressDialog.show();
                int fromSecond = getStartSeconds();
                int toSecond = getEndSeconds();
                // Prefs are left unchanged here; saveTimeSettings runs only once onResponse sees a
                // 200 reply.
                fcmManager.setTimeRange(fromSecond, toSecond, false);
                break;
            case R.id.fromButton:
                trackEvent("setting", "time");
                showTimePicker(0).show();
                break;
            case R.id.toButton:
                trackEvent("setting", "time");
                showTimePicker(1).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new LocalPreferences(this);
        pushClient = new ApiClient(this, this);
        fcmManager = new FcmManager(this);

        binding = DataBindingUtil.setContentView(this, R.layout.notification_time);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.notification_settings_title_time));
        binding.fromButton.setOnClickListener(this);
        binding.toButton.setOnClickListener(this);

        // The button texts are filled by calling updateTime with each object's own hour and
        // minute, which leaves the values unchanged.
        fromTime = prefs.getTimeSetting("pref_key_fcm_from_seconds");
        toTime = prefs.getTimeSetting("pref_key_fcm_to_seconds");
        setTime(0, fromTime);
        setTime(1, toTime);

        binding.doneButton.setOnClickListener(this);

        AnalyticsTracker.init(this, "2080320441");
        adManager = new AnalyticsTracker(this, "2080320441");
        getAdManager().loadAd(AnalyticsTracker.defaultAdSlot(), getAdParams());
    }

    @Override
    protected void onDestroy() {
        // Dismissed so no dialog window stays open after the activity is destroyed.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if(pushClient != null) {
            pushClient.removeCallback(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    @Override
    public void onResponse(int responseCode, String addr, String apiId, String response) {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Only the time-register id is handled: success saves and finishes, any other code shows
        // the error dialog while keeping the edited times on screen.
        if(responseCode == 200 && "seciton9TimeRegister".equals(apiId)) {
            saveTimeSettings();
            finish();
        } else if("seciton9TimeRegister".equals(apiId)) {
            createErrorDialog().show();
        }
    }

    private void setTime(int viewIndex, TimeSetting time) {
        updateTime(viewIndex, time.getHour(), time.getMinute());
    }

    /**
     * Index 0 updates fromTime and the from button; any other index updates toTime and the to
     * button.
     */
    private void updateTime(int viewIndex, int hour, int minute) {
        if(viewIndex == 0) {
            fromTime.setTime(hour, minute);
            binding.fromButton.setText(fromTime.getText());
        } else {
            toTime.setTime(hour, minute);
            binding.toButton.setText(toTime.getText());
        }
    }

    /**
     * Carries which time, start or end, its picker edits, so one listener class can serve both
     * buttons.
     */
    private class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

        private int pickerIndex;

        public TimePickerListener(int index) {
            this.pickerIndex = index;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            updateTime(pickerIndex, hourOfDay, minute);
        }
    }
}

/*
 * Shows four topic switches and changes a topic only after the server confirms the request. A row
 * tap asks FcmManager for the opposite of that switch's current state and shows a progress dialog.
 * onApiResponse dismisses the dialog. On code 200 for the matching apiKey it toggles that switch
 * and stores the new state with setTopicEnabled; on any other code for those keys it shows an
 * error dialog. onResume resets every switch from the stored topic state.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.communication.ApiClient;
import jp.co.weltalin.android.ybuzzdetection.databinding.BuzzNotificationSettingsBinding;
import jp.co.weltalin.android.ybuzzdetection.fcm.FcmManager;
import jp.co.weltalin.android.ybuzzdetection.tracking.ScreenTracker;

public class YBuzzDetectionSettingsBuzzNotificationActivity extends BaseActivity implements View.OnClickListener, ApiClient.ApiCallback {
    /**
     * Set in onClick and cleared in onApiResponse and onDestroy; each of those paths dismisses it
     * only if it is still showing.
     */
    protected ProgressDialog progressDialog = null;
    /**
     * 通信処理を行う.
     */
    protected ApiClient apiClient = null;
    /**
     * トピック管理・通信を行う.
     */
    protected FcmManager topicManager = null;

    private AnalyticsTracker analytics = null;
    private BuzzNotificationSettingsBinding binding;
    private HashMap<Integer, Integer> viewSettingMap = new HashMap<Integer, Integer>();

    @Override
    public void onApiResponse(final int responceCode, final String responceObject, final String apiKey, final String accessKey) {
        // The dialog is dismissed for every response, including keys this screen does not handle.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The switch is flipped here, not in onClick, so it changes only on success, and reading
        // it right after toggle gives the state that was requested. Example: the switch is off, a
        // tap sends true, and a 200 reply turns it on and stores BIG_BUZZ as enabled.
        if ((responceCode == 200) && "seciton9BigBuzzRegister".equals(apiKey)) {
            binding.pushBigbuzzSwitch.toggle();
            boolean push = binding.pushBigbuzzSwitch.isChecked();
            this.topicManager.setTopicEnabled(FcmManager.TopicType.BIG_BUZZ, push);
        }else if ((responceCode == 200) && "section9SportsRegister".equals(apiKey)) {
            binding.pushSportsSwitch.toggle();
            boolean push = binding.pushSportsSwitch.isChecked();
            this.topicManager.setTopicEnabled(FcmManager.TopicType.SPORTS, push);
        }else if ((responceCode == 200) && "section9EntameRegister".equals(apiKey)) {
            binding.pushEntameSwitch.toggle();
            boolean push = binding.pushEntameSwitch.isChecked();
            this.topicManager.setTopicEnabled(FcmManager.TopicType.ENTAME, push);
        }else if ((responceCode == 200) && "section9AnimegameRegister".equals(apiKey)) {
            binding.pushAnimegameSwitch.toggle();
            boolean push = binding.pushAnimegameSwitch.isChecked();
            this.topicManager.setTopicEnabled(FcmManager.TopicType.ANIMEGAME, push);
        }else if (("seciton9BigBuzzRegister".equals(apiKey))
                || ("section9SportsRegister".equals(apiKey))
                || ("section9EntameRegister".equals(apiKey))
                || ("section9AnimegameRegister".equals(apiKey))) {
            this.createErrorDialog().show();
        }
    }

    /**
     * 設定項目のIDとボタンのID対応マップ
     */
    private void fillViewSettingMap(){
        viewSettingMap.put(2131296612, 1);
        viewSettingMap.put(2131296618, 2);
        viewSettingMap.put(2131296616, 3);
        viewSettingMap.put(2131296614, 4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296612:
                // The inverse of the switch is what gets requested, because this code toggles the
                // switch only in onApiResponse.
                boolean isPushOn = !binding.pushBigbuzzSwitch.isChecked();
                this.topicManager.registerBigBuzz(isPushOn);
                this.progressDialog = this.createProgressDialog();
                this.progressDialog.show();
                break;

            case 2131296618:

                // isPushOn is declared in the first case and reused by the cases after it.
                isPushOn = !binding.pushSportsSwitch.isChecked();
                this.topicManager.registerSports(isPushOn);
                this.progressDialog = this.createProgressDialog();
                this.progressDialog.show();
                break;

            case 2131296616:

                isPushOn = !binding.pushEntameSwitch.isChecked();
                this.topicManager.registerEntame(isPushOn);
                this.progressDialog = this.createProgressDialog();
                this.progressDialog.show();
                break;

            case 2131296614:

                isPushOn = !binding.pushAnimegameSwitch.isChecked();
                this.topicManager.registerAnimegame(isPushOn);
                this.progressDialog = this.createProgressDialog();
                this.progressDialog.show();
                break;
            default:
                break;
        }
        // Runs for every click; ids missing from viewSettingMap send nothing.
        trackSettingClick(v.getId());
    }

    /**
     * set analytics setting configuration param
     * @param viewId
     */
    private void trackSettingClick(int viewId) {
        if (viewSettingMap.get(viewId)!= null) {
            getAnalytics().sendClick("setting", "title", viewSettingMap.get(viewId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup binding.
        binding = DataBindingUtil.setContentView(this, 2131492996);

        // Setup action-bar.
        r()
                .d(2131689734);

        // setup task for api call
        this.apiClient = new ApiClient(this, this);
        LocalPreferences localPreferences = new LocalPreferences(this);
        this.topicManager = new FcmManager(this);

        // Assign real position values to viewSettingMap
        fillViewSettingMap();

        // Must follow fillViewSettingMap, which decides which rows get this activity as click
        // listener.
        for (Map.Entry<Integer, Integer> entry : viewSettingMap.entrySet()) {
            View itemView = binding.getRoot().findViewById(entry.getKey());
            itemView.setOnClickListener(this);
        }

        // setup analytics
        AnalyticsTracker.setup(this, "YOUR_BUZZ_NOTIFICATION_SPACE_ID");
        analytics = new AnalyticsTracker(this, "YOUR_BUZZ_NOTIFICATION_SPACE_ID");
        // settingLinks receives 4, the map size, so this line also depends on fillViewSettingMap
        // having run first.
        getAnalytics().sendPageView(AnalyticsTracker.settingLinks(viewSettingMap.size()), getTrackingParams());
    }

    /**
     * Reads the stored topic state kept by FcmManager, which onApiResponse writes through
     * setTopicEnabled.
     */
    private boolean isPushOn(FcmManager.TopicType topicType) {
        return this.topicManager.isTopicEnabled(topicType);
    }

    @Override
    protected void onDestroy() {
        if (this.apiClient != null) {
            // apiClient was created with this activity as its callback, so the activity is removed
            // from it before the dialog is dismissed and the activity is torn down.
            this.apiClient.removeCallback(this);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean push = isPushOn(FcmManager.TopicType.BIG_BUZZ);
        binding.pushBigbuzzSwitch.setChecked(push);

        push = isPushOn(FcmManager.TopicType.SPORTS);
        binding.pushSportsSwitch.setChecked(push);

        push = isPushOn(FcmManager.TopicType.ENTAME);
        binding.pushEntameSwitch.setChecked(push);

        push = isPushOn(FcmManager.TopicType.ANIMEGAME);
        binding.pushAnimegameSwitch.setChecked(push);

        ScreenTracker.instance.track(ScreenTracker.Screen.SETTING);
    }

    @Override
    protected HashMap<String, String> getTrackingParams() {
        return AnalyticsTracker.createPageParams(this, "configuration", "category");
    }

    @Override
    protected AnalyticsTracker getAnalytics() {
        return analytics;
    }
}

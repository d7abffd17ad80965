/*
 * Settings screen that routes every mapped row to one shared click handler, shows login state and
 * the stored push flag, and reports clicks to analytics. onCreate fills viewSettingMap, registers
 * this activity on the view for each key and sends the page view. onClick performs the row's
 * action, then trackSettingClick sends that row's mapped index. The push switch writes
 * PushPreference and enables or disables its sub-menu. onResume and onActivityResult re-read login
 * and push state so the screen is current when the user returns to it.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.databinding.Settings2Binding;
import jp.co.weltalin.android.ybuzzdetection.fcm.FcmManager;
import jp.co.weltalin.android.ybuzzdetection.login.LoginHelper;
import jp.co.weltalin.android.ybuzzdetection.tracking.ScreenTracker;

public class YBuzzDetectionSettingsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private AnalyticsTracker analytics = null;
    private Settings2Binding binding;
    /**
     * Keys are view ids and values are the index sent with the click event. Only keys listed here
     * get this activity as click listener, so an id added to onClick's switch also needs an entry.
     */
    private HashMap<Integer, Integer> viewSettingMap = new HashMap<Integer, Integer>();

    /**
     * 設定項目のIDとボタンのID対応マップ
     */
    private void fillViewSettingMap(){
        // Two ids share index 1 and no id maps to 8, so the highest index is not the same as the
        // number of rows.
        viewSettingMap.put(2131296622, 1);
        viewSettingMap.put(2131296623, 1);
        viewSettingMap.put(2131296627, 2);
        viewSettingMap.put(2131296607, 3);
        viewSettingMap.put(2131296631, 4);
        viewSettingMap.put(2131296629, 5);
        viewSettingMap.put(2131296634, 6);
        viewSettingMap.put(2131296604, 7);
        viewSettingMap.put(2131296611, 9);
        viewSettingMap.put(2131296641, 10);
        viewSettingMap.put(2131296630, 11);
        viewSettingMap.put(2131296650, 12);
        viewSettingMap.put(2131296620, 13);
        viewSettingMap.put(2131296621, 14);
    }

    private void showVersion() {

        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // On NameNotFoundException the version text is left as the layout sets it.
            binding.versionValue.setText(pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one of the login and logout rows and hides the other. It only sets visibility and
     * text, so the repeated calls from onCreate, onResume and onActivityResult are harmless.
     */
    private void refreshPermissionState() {
        if (LoginHelper.isLoggedIn(this)) {
            binding.loginSetting.setVisibility(View.GONE);
            binding.logoutSetting.setVisibility(View.VISIBLE);
            binding.logoutSettingLoginAccount.setText(LoginHelper.getLoginAccount(this));
        } else {
            binding.loginSetting.setVisibility(View.VISIBLE);
            binding.logoutSetting.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup binding.
        binding = DataBindingUtil.setContentView(this, 2131492995);

        // Setup action-bar.
        r().b(getString(2131689781));

        // Assign real position values to viewSettingMap
        fillViewSettingMap();

        // Must run after fillViewSettingMap; each key has to be a view in this layout, since
        // findViewById returns null otherwise.
        for (Map.Entry<Integer, Integer> entry : viewSettingMap.entrySet()) {
            View itemView = binding.getRoot().findViewById(entry.getKey());
            itemView.setOnClickListener(this);
        }

        AnalyticsTracker.setup(this.getApplicationContext(), "YOUR_SETTINGS_SPACE_ID");
        analytics = new AnalyticsTracker(this, "YOUR_SETTINGS_SPACE_ID");
        // 14 matches the number of entries in viewSettingMap.
        analytics.sendPageView(AnalyticsTracker.settingLinks(14), getTrackingParams());

        binding.pushSwitch.setOnCheckedChangeListener(this);

        showVersion();
        refreshPermissionState();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires both for direct toggles of the switch and for the row whose click calls toggle()
        // in onClick, so PushPreference and the sub-menu are updated in this one place.
        if (buttonView.getId() == 2131296608) {
            PushPreference.setEnabled(this, isChecked);
            setChildrenEnabled(binding.pushSubMenuContainer, isChecked);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshPermissionState();

        boolean push = PushPreference.isEnabled(this);
        // setChecked notifies onCheckedChanged when the state differs, which writes the same
        // stored value back; the explicit setChildrenEnabled covers the case where the state does
        // not change and no callback fires.
        binding.pushSwitch.setChecked(push);
        setChildrenEnabled(binding.pushSubMenuContainer, push);

        ScreenTracker.instance.track(ScreenTracker.Screen.SETTING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296604:
                TimeFormatter.openUrl(this, getString(2131689728));
                break;
            case 2131296607:
                binding.pushSwitch.toggle();
                break;
            case 2131296611:
                openBrowser(getString(2131689738));
                break;
            case 2131296620:
                openBrowser(getString(2131689741));
                break;
            case 2131296621:
                openBrowser(getString(2131689743));
                break;
            case 2131296622:
                LoginHelper.login(this);
                break;
            case 2131296623:
                LoginHelper.logout(this);
                break;
            case 2131296627:
                startActivity(new Intent(getApplicationContext(), YBuzzDetectionSettingsNotificationActivity.class));
                break;
            case 2131296629:
                openBrowser(getString(2131689771));
                break;
            case 2131296630:
                openBrowser(getString(2131689773));
                break;
            case 2131296631:
                openPromotionScreen();
                break;
            case 2131296634:
                DialogHelper.getInstance(this).show(this);
                break;
            case 2131296641:
                openBrowser(getString(2131689779));
                break;
            case 2131296650:
                // Informational dialog with only a negative button and a null listener, so tapping
                // the button just dismisses it.
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(getString(2131689748));
                b.setMessage(getString(2131689747));
                b.setNegativeButton(getString(2131689562), null);
                b.show();
                break;
            default:
                break;
        }
        // Runs after the action for every click; ids missing from viewSettingMap send nothing.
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

    protected void openPromotionScreen() {
        Intent intent = new Intent(getApplicationContext(), YBuzzDetectionPromotionScreenActivity.class);
        intent.putExtra("extra_init_promotion", false);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only login-flow request codes are handled. Login state may have changed, so the rows and
        // the FCM topic subscriptions are refreshed and the stored flag is set to false.
        if (LoginHelper.getRequestCodes().contains(requestCode)) {
            refreshPermissionState();
            new FcmManager(getApplicationContext()).refreshTopics();
            new LocalPreferences(getApplicationContext()).putBoolean("yconnect_show_zerotap", false);
        }
    }

    @Override
    protected HashMap<String, String> getTrackingParams() {
        return AnalyticsTracker.createPageParams(this, "configuration");
    }

    @Override
    protected AnalyticsTracker getAnalytics() {
        return analytics;
    }
}

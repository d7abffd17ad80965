/*
 * Promotion screen; the close button or any key press records through LocalPreferences that the
 * promotion has been shown. onCreate picks the analytics space from the extra_init_promotion flag,
 * initialises analytics and sends an event on arrival. The close button sends a header/return
 * event before marking and finishing.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.analytics.ScreenTracker;

/**
 * プロモーション画面Activity
 */
public class YBuzzDetectionPromotionScreenActivity extends BasePromotionActivity implements View.OnClickListener {
    private AnalyticsTracker tracker = null;

    /**
     * Sends the event named from header and return with promotion parameters; it runs once from
     * onCreate after the tracker is built.
     */
    private void trackPageView() {
        HashMap<String, String> params = AnalyticsTracker.buildParams(this, "promotion");
        tracker.track(AnalyticsTracker.eventName("header", "return"), params);
    }

    /**
     * Stores that the promotion has been shown.
     */
    private void runCloseAction() {
        LocalPreferences localPreferences = new LocalPreferences(this);
        localPreferences.markPromotionShown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_promotion_close == id) {
            tracker.track("header", "return");
            runCloseAction();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promotion);

        Button btn = (Button) findViewById(R.id.btn_promotion_close);
        btn.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing extra counts as false, so the setting promotion space is used.
        boolean fromUbuzzInit = intent.getBooleanExtra("extra_init_promotion",
                                                       false);
        String appId;
        if (fromUbuzzInit) {
            appId = "YOUR_INIT_PROMOTION_SPACE_ID";
        } else {
            appId = "YOUR_SETTING_PROMOTION_SPACE_ID";
        }
        AnalyticsTracker.init(this, appId);
        tracker = new AnalyticsTracker(this, appId);
        trackPageView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press, back included, marks the promotion shown before the superclass handles
        // the key.
        runCloseAction();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the settings screen as current to the shared screen tracker.
        ScreenTracker.INSTANCE.setScreen(ScreenTracker.Screen.SETTING);
    }
}

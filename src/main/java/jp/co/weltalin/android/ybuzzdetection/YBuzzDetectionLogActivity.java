/*
 * Briefly shown when a notification is opened. It records the open in analytics, waits 500 ms,
 * then starts a browser activity on the pushed URL. The intent extras choose the target: rail data
 * selects the rail browser. logType decides whether this activity finishes at once (0) or waits
 * for the browser's result and passes it on to its own caller.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionRailBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionRailData;
import jp.co.weltalin.android.yssens.d_2;

public class YBuzzDetectionLogActivity extends BaseActivity {
    private String url;
    /**
     * Read from the logType extra, -1 when absent; only 0 selects the push log space and the
     * start-and-finish path, every other value the result path.
     */
    private int logType;
    private Timer timer;
    private YBuzzDetectionRailData railData;

    /**
     * Timer callbacks run off the main thread, so run posts the launch to a Handler created with
     * the task, which happens on the thread calling onCreate.
     */
    private class DelayedOpenTask extends TimerTask {

        private Handler handler = new Handler();

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openBrowser(url);
                }
            });
        }
    }

    private String getTargetAppId() {
        return logType == 0
               ? "YOUR_PUSH_LOG_SPACE_ID"
               : "YOUR_PUSH_LOG_RESULT_SPACE_ID";
    }

    private void initTracking() {
        String appId = getTargetAppId();
        AnalyticsTracker.init(getApplicationContext(), appId);
    }

    private void trackNotification() {
        String appId = getTargetAppId();
        AnalyticsTracker tracker = new AnalyticsTracker(this, appId);
        HashMap<String, String> params = AnalyticsTracker.buildParams(this, "notification");
        tracker.track(new d_2(), params);
    }

    protected void openBrowser(String url) {
        Intent intent;
        // With rail data present the rail browser opens and gets the data plus its railId as the
        // title; without it the plain browser opens.
        if (railData != null) {
            intent = new Intent(getApplicationContext(), YBuzzDetectionRailBrowserActivity.class);
            intent.putExtra("EXTRA_RAIL_DATA", railData);
            intent.putExtra("EXTRA_YBROWSER_TITLE", railData.railId);
        } else {
            intent = new Intent(getApplicationContext(), YBuzzDetectionBrowserActivity.class);
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("EXTRA_YBROWSER_URL", url);
        if (logType == 0) {
            startActivity(intent);
        } else {
            // Any logType other than 0 waits for the browser, and its result is relayed by
            // onActivityResult.
            startActivityForResult(intent, 1);
        }
        // 画面遷移時のアニメーション
        overridePendingTransition(0, 0);
        // YBuzzDetectionLogActivityにResultで返さないため、画面を終了
        if (logType == 0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the browser's result code and data back unchanged to this activity's caller, then
        // closes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        url = intent.getStringExtra("EXTRA_YBROWSER_URL");
        logType = intent.getIntExtra("logType", -1);
        // May be null, which is what sends openBrowser to the plain browser.
        railData = intent.getParcelableExtra("EXTRA_RAIL_DATA");
        // 開封ログを送信
        trackNotification();
        initTracking();

        // A non-daemon timer whose single task opens the browser after 500 ms.
        timer = new Timer(false);
        timer.schedule(new DelayedOpenTask(), 500);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending launch if the activity is destroyed within the 500 ms delay.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void configureActionBar() {
        // The action bar may be absent, so the call is guarded.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.e(false);
        }
    }
}

/*
 * Sends view logs, waits 500 ms, then opens the URL from its intent in the in-app browser, or in
 * the rail browser when rail data is present. A Timer runs OpenUrlTask, which posts back to the
 * main thread through a Handler before calling openBrowser. For a notification launch it starts
 * the browser and finishes at once; otherwise it waits for the browser's result and passes that on
 * to its own caller.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionRailBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;

/**
 * Sends the view logs, then opens the URL in the in-app browser without transition animation.
 */
public class LogActivity extends LogActivityBase {
    private String url;
    private Timer logTimer;

    /**
     * Read from the logType extra; a missing extra gives -1, which takes every non-notification
     * path.
     */
    private int logType;

    private RailData railData;

    public static final int LOG_TYPE_OF_NOTIFICATION = 0;

    AnalyticsTracker customLogSender;

    @Override
    protected AnalyticsTracker getLogSender() {
        return customLogSender;
    }

    private String getLogId() {
        String logId = "2080342194";
        // Only the notification type switches the page id; every other value, -1 included, keeps
        // the default.
        if (logType == LOG_TYPE_OF_NOTIFICATION) {
            logId = "2080328106";
        }
        return logId;
    }

    private void sendLogView() {
        String logId = getLogId();
        // Sets only the page id and sends no log itself.
        customLogSender.setPageId(logId);
    }

    private void sendNotificationLog() {
        HashMap<String, String> params = ScreenItemFactory.baseAnalyticsParams(this, "notification");
        customLogSender.logView(new ParamList<>(), params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when the browser started with request code 1 returns; its result code and data
        // go back unchanged before this screen closes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        url = intent.getStringExtra("EXTRA_YBROWSER_URL");

        // log type (0: notification)
        logType = intent.getIntExtra("logType", -1);

        // rail information
        railData = intent.getParcelableExtra("EXTRA_RAIL_DATA");

        // The notification view log is sent on every launch, whatever the log type.
        sendNotificationLog();

        sendLogView();

        // A non-daemon timer delays opening the browser by 500 ms after the logs are sent.
        logTimer = new Timer(false);
        logTimer.schedule(new OpenUrlTask(), 500);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the task only if it has not fired yet.
        logTimer.cancel();
        logTimer = null;
        super.onDestroy();
    }

    protected void openBrowser(String url) {
        final Intent intent;
        if (railData != null) {
            // 路線情報用ブラウザ
            intent = new Intent(getApplicationContext(), YBuzzDetectionRailBrowserActivity.class);
            intent.putExtra("EXTRA_RAIL_DATA", railData);
            intent.putExtra("EXTRA_YBROWSER_TITLE", railData.railName);
        } else {
            intent = new Intent(getApplicationContext(), YBuzzDetectionBrowserActivity.class);
        }
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("EXTRA_YBROWSER_URL", url);
        if (logType == LOG_TYPE_OF_NOTIFICATION) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, 1);
        }

        // 遷移のアニメーションを無くす
        overridePendingTransition(0, 0);
        if (logType == LOG_TYPE_OF_NOTIFICATION) {
            finish();
        }
    }

    /**
     * URL表示用のタスク
     */
    private class OpenUrlTask extends TimerTask {
        /**
         * Built when the task is constructed in onCreate, so it posts to the main thread's looper
         * and openBrowser runs there.
         */
        private Handler handler = new Handler();

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // onDestroy sets the timer to null, so a runnable posted just before the
                    // screen was destroyed does not open the browser.
                    if (logTimer == null) {
                        return;
                    }
                    openBrowser(url);
                }
            });
        }
    }
}

/*
 * Base activity that forwards click and screen-view logging to the AnalyticsTracker returned by
 * the subclass, and skips each call when that tracker is null. It also reports activity start and
 * stop to AnalyticsTracker's static hooks, and turns a back press that throws into finish().
 */
package jp.co.weltalin.android.ybuzzdetection;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public abstract class BaseAppCompatLogActivity extends AppCompatActivity {

    public void sendEvent(String category, String label) {
        if (getLogSender() != null) {
            getLogSender().logClick(category, label);
        }
    }

    public void sendLogEntry(ParamList<ParamMap> logParamList) {
        if (getLogSender() != null) {
            getLogSender().logView(logParamList, getLogParams());
        }
    }

    protected abstract AnalyticsTracker getLogSender();

    /**
     * The default null means views are logged with no extra parameters; subclasses override this
     * to attach screen parameters.
     */
    protected HashMap<String, String> getLogParams() {
        return null;
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // 戻る操作で例外が発生した場合は Activity を終了する
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart(); onStop makes the matching onActivityStop call, so each start
        // report is paired with a stop report.
        AnalyticsTracker.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.onActivityStop(this);
    }

}

/*
 * Abstract base for the watch tab pages. It holds an AnalyticsTracker that is assigned from
 * outside, and each logging helper skips its tracker call while that tracker is null. Subclasses
 * supply the screen parameters and the shown and hidden hooks that WatchPagerAdapter invokes.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.text.TextUtils;

import java.util.HashMap;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;

public abstract class BaseFragment extends InjectableScreenFragment {
    /**
     * Package-private so that WatchPageHelper can assign it and the top fragment can read it; it
     * stays null until assigned.
     */
    AnalyticsTracker logger;

    abstract HashMap<String, String> getLogParams();

    public abstract void onPageShown();

    protected abstract void onPageHidden();

    protected void logWithValue(String category, String type, int index) {
        if (logger != null) {
            logger.logClickWithPosition(category, type, index);
        }
    }

    protected void logScreen(String category) {
        if (logger != null) {
            logger.logEvent(category, null);
        }
    }

    protected void sendLog(ParamList<ParamMap> items, HashMap<String, String> screeParams) {
        if (logger != null) {
            logger.logView(items, screeParams);
        }
    }

    /**
     * Does nothing for a null or empty page. Otherwise the WATCH screen is reported even without a
     * tracker, and the page id is set before logView so the view is attributed to that page.
     */
    protected void trackPage(String page) {
        if (!TextUtils.isEmpty(page)) {
            UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.WATCH);
            if (logger != null) {
                logger.setPageId(page);
                logger.logView(null, getLogParams());
            }
        }
    }

    protected void logEvent(String label, String action) {
        if (logger != null) {
            logger.logClick(label, action);
        }
    }
}

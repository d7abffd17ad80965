/*
 * Checks what BaseFragment gives its subclasses, through Page: a minimal subclass whose view is a
 * bare SwipeRefreshLayout and whose tracker appends one line per call to its log. Each test adds a
 * Page to a FragmentActivity with commitNow, so the view exists before the test calls the base
 * methods directly. The app-bar test first builds its own content of an AppBarLayout and a list,
 * then asks the base to tie the list to the bar.
 */
package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The fragment bases: pull-to-refresh wiring, logging through the page's tracker, the app-bar follow. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    public static class Page extends BaseFragment {
        /**
         * Tracker calls in order, compared as a whole list in
         * logsGoThroughThePageTrackerWithItsParams.
         */
        final List<String> log = new ArrayList<>();
        SwipeRefreshLayout swipe;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            swipe = new SwipeRefreshLayout(inflater.getContext());
            // Given the swipe_refresh_layout id, this view is the one whose spinner
            // showRefreshError is expected to stop.
            swipe.setId(R.id.swipe_refresh_layout);
            return swipe;
        }

        @Override
        protected HashMap<String, String> getLogParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("pagetype", "top");
            return params;
        }

        @Override
        protected AnalyticsTracker getLogSender() {
            // Each call returns a new tracker, but every tracker writes to this page's log.
            return new AnalyticsTracker() {
                public void setPageId(String pageId) {
                }

                public void logView(ParamList<ParamMap> links, HashMap<String, String> params) {
                    log.add("view " + links.size() + " " + params);
                }

                public void logClick(String section, String link) {
                    log.add("click " + section + "/" + link);
                }

                // setPageId and logClickWithPosition record nothing, so the log only ever holds
                // click, event and view lines.
                public void logClickWithPosition(String section, String link, int position) {
                }

                public void logEvent(String action, HashMap<String, String> params) {
                    log.add("event " + action);
                }
            };
        }
    }

    private Page start(FragmentActivity activity) {
        Page page = new Page();
        // commitNow runs the transaction at once, so swipe is set before start returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void pullToRefreshIsWiredAndAnErrorStopsTheSpinner() {
        Page page = start(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        page.swipe.setRefreshing(true);
        // The spinner is already on, yet refreshRequested stays false until onRefresh is called.
        assertFalse(page.refreshRequested);
        page.onRefresh();
        assertTrue(page.refreshRequested);
        page.showRefreshError();
        assertFalse(page.swipe.isRefreshing());
        assertEquals("An error occurred.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsGoThroughThePageTrackerWithItsParams() {
        Page page = start(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        page.sendEvent("sh", "return");
        // Null params still produce an event line. sendEvent maps to logClick as section/link,
        // sendEventWithParams maps to logEvent, and attachLogEntry maps to logView with the page's
        // params.
        page.sendEventWithParams("share", null);
        page.attachLogEntry(new ParamList<>(), page.getActivity());
        assertEquals(List.of("click sh/return", "event share", "view 0 {pagetype=top}"), page.log);
    }

    @Test
    public void scrollableContentFollowsTheAppBar() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AppBarLayout appBar = new AppBarLayout(activity);
        appBar.setId(R.id.app_bar_layout);
        FrameLayout content = new FrameLayout(activity);
        content.addView(appBar);
        LinearLayout list = new LinearLayout(activity);
        // A fixed 100 by 100 list under the bar, the view that setupScrollableContent moves.
        content.addView(list, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(content);
        Page page = start(activity);

        page.setupScrollableContent(list);
        // onOffsetChanged is not public, so it is invoked by reflection to report the bar
        // collapsed by 48 px.
        Method offset = AppBarLayout.class.getDeclaredMethod("onOffsetChanged", int.class);
        offset.setAccessible(true);
        offset.invoke(appBar, -48);
        // The list's translationY is the negated offset: -48 gives 48. Its bottom margin is the
        // appbar_height dimension.
        assertEquals(48f, list.getTranslationY(), 0f);
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.appbar_height),
                ((ViewGroup.MarginLayoutParams) list.getLayoutParams()).bottomMargin);
    }
}

/*
 * Fragment base that connects a SwipeRefreshLayout with id swipe_refresh_layout to itself and
 * turns a swipe into reload(). reload() itself only sets refreshRequested; the spinner stays on
 * until stopRefreshing or showRefreshError is called. The lifecycle callbacks fill in the rest:
 * onAttach caches the host activity and a LayoutInflater, onCreate caches the display's scaled
 * density and the tablet flag, and onActivityCreated sets the swipe colours. Logging goes through
 * the subclass's AnalyticsTracker and is skipped when that tracker is null.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;

public abstract class BaseRefreshFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onAttach and replaced by attachLogEntry; isNetworkConnected dereferences it, so it
     * must not be called before onAttach.
     */
    protected Activity activity = null;
    /**
     * Holds the scaled density once onCreate runs; it stays 1.0 until then.
     */
    protected float displayDensity = 1.0f;
    protected boolean isTablet = false;

    protected LayoutInflater inflater;
    private SwipeRefreshLayout swipeRefreshLayout;

    // スワイプでリフレッシュが要求されたかどうか
    protected boolean refreshRequested = false;

    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    protected void showRefreshError() {
        // Stops the spinner first so it does not keep turning while the error toast shows.
        stopRefreshing();
        if (activity != null) {
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    protected void stopRefreshing() {
        // Clears the indicator only when it is showing, so a call with no refresh in progress does
        // nothing.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void reload() {
        refreshRequested = true;
    }

    public void sendEvent(String category, String label) {
        if (getLogSender() != null) {
            getLogSender().logClick(category, label);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            // Looked up from the inflated view, so this works only after onCreateView; a layout
            // without this id gets no swipe refresh.
            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(this);
                // スワイプ時のくるくるの色
                Context context = getContext();
                if (context != null) {
                    final int color1 = ContextCompat.getColor(context, R.color.swipe);
                    final int color2 = ContextCompat
                            .getColor(context, R.color.swipe_background);
                    swipeRefreshLayout.setColorSchemeColors(color1);
                    swipeRefreshLayout.setProgressBackgroundColorSchemeColor(color2);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // Relies on getActivity() being non-null at attach time; a null host here would throw.
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DisplayMetrics metrics = new DisplayMetrics();
        // scaledDensity includes the user's font scaling, unlike plain density.
        getActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(metrics);
        displayDensity = metrics.scaledDensity;
        isTablet = getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.removeAllViews();
        }
    }

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onPostRefresh() {
    }

    public void sendEventWithParams(String category, HashMap<String, String> params) {
        if (getLogSender() != null) {
            getLogSender().logEvent(category, params);
        }
    }

    public void attachLogEntry(ParamList<ParamMap> links, Activity activity) {
        // Overwrites the cached activity with the caller's, so later toasts and network checks use
        // that activity.
        this.activity = activity;
        if (getLogSender() != null) {
            getLogSender().logView(links, getLogParams());
        }
    }

    protected HashMap<String, String> getLogParams() {
        return null;
    }

    protected abstract AnalyticsTracker getLogSender();
}

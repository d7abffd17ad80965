/*
 * Each login or logout event goes first to the listener, if one is set, and then onto the live
 * data as a new map. Account deletion, link taps and views go to the listener only. A null
 * listener skips just the direct call and does not stop the post.
 */
package jp.co.weltalin.yconnect.sso;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.yconnect.core.ult.LinkData;

/**
 * Passes the SDK's events to the app's listener, if one is set, and posts the login and logout
 * outcomes as {"event": name, ...} maps to the live data the SDK's own screens observe.
 */
public class NotificationHub {

    /**
     * Read on each event, so setting a new listener or null takes effect from the next call.
     */
    private LoginEventListener listener;
    /**
     * Holds only the latest event; an observer that starts later still receives that last map.
     */
    private final MutableLiveData<Map<String, Object>> liveData = new MutableLiveData<>();

    public void setListener(LoginEventListener listener) {
        this.listener = listener;
    }

    public LiveData<Map<String, Object>> getLiveData() {
        return liveData;
    }

    public void onLoginSuccess(SSOLoginTypeDetail loginTypeDetail) {
        if (listener != null) {
            listener.onLoginSuccess(loginTypeDetail);
        }
        // The event name matches the method name, and the map carries no login type.
        post("onLoginSuccess", null);
    }

    public void onLoginSuccessForWebView(SSOLoginTypeDetail loginTypeDetail, String serviceUrl) {
        if (listener != null) {
            listener.onLoginSuccessForWebView(loginTypeDetail, serviceUrl);
        }
        post("onLoginSuccessForWebView", serviceUrl);
    }

    public void onLoginFailure(SSOLoginTypeDetail loginTypeDetail) {
        if (listener != null) {
            listener.onLoginFailure(loginTypeDetail);
        }
        post("onLoginFailure", null);
    }

    public void onLogoutSuccess() {
        if (listener != null) {
            listener.onLogoutSuccess();
        }
        post("onLogoutSuccess", null);
    }

    public void onLogoutFailure() {
        if (listener != null) {
            listener.onLogoutFailure();
        }
        post("onLogoutFailure", null);
    }

    public void onDeleteIdComplete() {
        if (listener != null) {
            listener.onDeleteIdComplete();
        }
    }

    public void onClickLink(String sec, String slk, String pos) {
        if (listener != null) {
            listener.onClickLink(sec, slk, pos);
        }
    }

    /**
     * The HashMap is passed on as it is, typed as a Map for the listener.
     */
    public void onView(HashMap<String, String> parameter, List<LinkData> links) {
        if (listener != null) {
            listener.onView(parameter, links);
        }
    }

    private void post(String event, String serviceUrl) {
        // A new map for each event, so no two posts share one.
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        if (serviceUrl != null) {
            map.put("service_url", serviceUrl);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // setValue is allowed only on the main thread, and there it reaches the observers at
            // once.
            liveData.setValue(map);
        } else {
            // postValue hands the map to the main thread; several posts made before that runs
            // deliver only the last one.
            liveData.postValue(map);
        }
    }
}

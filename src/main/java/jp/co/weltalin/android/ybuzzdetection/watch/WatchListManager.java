/*
 * Keeps the user's watched themes in a static in-memory list, persisted as JSON under one
 * preference key and mirrored to push topic subscriptions. init must run first: it sets the
 * context and PreferenceManager that every save, toast and login check uses, then loads the stored
 * list. Each mutating call rewrites the whole list to preferences; adding subscribes to the
 * theme's push topic and removing unsubscribes, with push outcomes ignored apart from the toast on
 * a successful add. While logged out, size and containsTheme report nothing even though the items
 * stay in memory.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.push.PushManager;

public class WatchListManager {

    public static class WatchItem {
        @SerializedName("themeId")
        public String themeId;
        @SerializedName("themeName")
        public String themeName;
        @SerializedName("isNotification")
        public boolean notificationEnabled = true;

        public WatchItem() {
        }

        public WatchItem(String id, String name) {
            themeId = id;
            themeName = name;
            notificationEnabled = true;
        }
    }

    private static final String PREFERENCE_KEY_WATCH_LIST = "pref_key_watch_list";

    /**
     * loadWatchList replaces this object rather than filling it, so a list obtained from
     * getWatchItems before init is not the one used afterwards.
     */
    private static List<WatchItem> watchItems = new ArrayList<>();
    private static Context context;
    private static PreferenceManager preferences;

    /**
     * Linear search by themeName returning the first match's index or -1; unlike size, it does not
     * check login state.
     */
    public static int indexOfTheme(String themeName) {
        for (int i = 0; i < watchItems.size(); ++i) {
            if (watchItems.get(i).themeName.equals(themeName)) return i;
        }
        return -1;
    }

    public static boolean addWatch(String themeId, String themeName, Activity parentActivity) {
        final String name = themeName;
        // The cap is 10 items: at the cap a dialog offers the edit screen and nothing is added.
        // Duplicates are not checked, so adding a theme already present stores a second entry.
        if (watchItems.size() >= 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
            builder.setMessage(parentActivity.getString(R.string.analytics_dialog_message_id_watch_upper_limit));
            builder.setPositiveButton(parentActivity.getString(R.string.analytics_dialog_item_id_watch_edit), (dialog1, which1) -> {
                parentActivity.startActivity(YBuzzDetectionWatchListEditActivity.createIntent(parentActivity));
                dialog1.dismiss();
            });
            builder.setNegativeButton(parentActivity.getString(R.string.comm_btn_cancel), (dialog, which) -> {
                dialog.dismiss();
            });
            builder.show();
            return false;
        }
        // The item is saved before the subscription request, so a failed subscription still leaves
        // it in the list; only success shows the toast, built from the context stored by init.
        watchItems.add(new WatchItem(themeId, themeName));
        saveWatchList();

        PushManager pushManager = new PushManager();
        pushManager.subscribeWatchTopic(themeId, new PushManager.SubscribeCallback() {
            @Override
            public void onSuccess(String topic) {
                String message = context.getString(R.string.toast_message_watch_added, name);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                // do nothing.
            }
        });
        return true;
    }

    public static List<WatchItem> getWatchItems() {
        // Returns the live list itself, so changes made through it skip saveWatchList and are not
        // persisted until another call saves.
        return watchItems;
    }

    public static WatchItem getWatchItem(int index) {
        return watchItems.get(index);
    }

    public static String getThemeIdAt(int index) {
        return watchItems.get(index).themeId;
    }

    public static String getThemeNameAt(int index) {
        // Bounded by size, which is 0 while logged out, so a logged-out caller gets "" for every
        // index; a negative index still reaches get and throws.
        return index < size() ? watchItems.get(index).themeName : "";
    }

    public static void init(Context appContext) {
        context = appContext;
        // The PreferenceManager is created only on the first call, but each call replaces the
        // context and reloads the list from storage.
        if (preferences == null) {
            preferences = new PreferenceManager(appContext);
        }
        loadWatchList();
    }

    public static boolean isEmpty() {
        return size() == 0;
    }

    public static boolean containsTheme(String themeId) {
        // Reports false for every theme while logged out.
        if (!YLoginHelper.isLoggedIn(context)) {
            return false;
        }
        for (WatchItem item : watchItems) {
            if (item.themeId.equals(themeId)) {
                return true;
            }
        }
        return false;
    }

    private static void loadWatchList() {
        String json = preferences.getString(PREFERENCE_KEY_WATCH_LIST);
        // With no stored JSON the current list is kept, which starts as an empty ArrayList.
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<WatchItem>>() {
            }.getType();
            watchItems = gson.fromJson(json, type);
        }
    }

    public static void removeAt(int index) {
        WatchItem item = watchItems.get(index);
        PushManager pushManager = new PushManager();
        // The unsubscribe result is ignored and the item is removed and saved right after, so the
        // local list changes whatever the push outcome.
        pushManager.deleteWatchTopic(item.themeId, new PushManager.ResultCallback() {
            @Override
            public void onSuccess() {
                // do nothing.
            }

            @Override
            public void onFailure() {
                // do nothing.
            }
        });
        watchItems.remove(index);
        saveWatchList();
    }

    public static void removeTheme(String themeId) {
        for (WatchItem item : watchItems) {
            if (item.themeId.equals(themeId)) {
                watchItems.remove(item);
                // Only the first item with the ID is removed; leaving the for-each right after
                // remove keeps its iterator from throwing ConcurrentModificationException.
                break;
            }
        }
        // Saving and unsubscribing happen even when no item matched.
        saveWatchList();

        PushManager pushManager = new PushManager();
        pushManager.deleteWatchTopic(themeId, new PushManager.ResultCallback() {
            @Override
            public void onSuccess() {
                // do nothing.
            }

            @Override
            public void onFailure() {
                // do nothing.
            }
        });
    }

    private static void saveWatchList() {
        Gson gson = new Gson();
        String json = gson.toJson(watchItems);
        preferences.setString(PREFERENCE_KEY_WATCH_LIST, json);
    }

    public static void setNotification(int index, boolean enabled) {
        // Out-of-range indexes and unchanged values are ignored, so preferences are written only
        // on a real change.
        if (index >= 0 && index < watchItems.size()
                && watchItems.get(index).notificationEnabled != enabled) {
            watchItems.get(index).notificationEnabled = enabled;
            saveWatchList();
        }
    }

    public static int size() {
        // Example: logged out with 3 stored items gives 0, which makes isEmpty true and
        // getThemeNameAt return "".
        return YLoginHelper.isLoggedIn(context) ? watchItems.size() : 0;
    }

    public static void swapItems(int fromPosition, int toPosition) {
        // Both positions must be in range or Collections.swap throws before anything is saved.
        Collections.swap(watchItems, fromPosition, toPosition);
        saveWatchList();
    }
}

/*
 * Keeps usage counts for searched favorites and recorded rail delays, stores them as JSON in
 * preferences, and publishes the three most-counted entries as Android dynamic launcher shortcuts.
 * getInstance picks this class on API 25 and later and AppShortcutRecorderNoop on older levels.
 * All state is static, so init must run first: it sets the context and preferences that every save
 * and shortcut rebuild uses, loads the stored counts and publishes shortcuts. Each record, remove
 * or history update changes one count map, saves that map and rebuilds every shortcut from both
 * maps.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.SearchUrlBuilder;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.model.DelayData;
import jp.co.weltalin.android.ybuzzdetection.model.RailConvertData;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class AppShortcutRecorderApi25 extends AppShortcutRecorder {
    /**
     * Created on the first getInstance call and reused after that; it may hold a Noop instance
     * instead of this class.
     */
    private static AppShortcutRecorder instance;

    private static final String PREF_FAVORITES = "pref_key_appshortcuts_favorite";
    private static final String PREF_RAILS = "pref_key_appshortcuts_rail";
    /**
     * Rail keys are railId + this delimiter + railName; updateShortcuts and updateRailHistory
     * split on it to get the id and name back.
     */
    private static final String RAIS_DELIMITER = "＠＠＠＠";

    /**
     * Maps a favorite query to its use count; loadCounts replaces the whole map when stored JSON
     * exists.
     */
    private static Map<String, Integer> favoriteCounts = new HashMap<>();
    /**
     * Keyed by railId + delimiter + railName, valued by the number of recorded delays.
     */
    private static Map<String, Integer> railCounts = new HashMap<>();

    private static Context appContext;
    private static PreferenceManager preferences;

    /**
     * getInstance
     * シングルトンでインスタンスを返す。
     * @return AppShortcutRecorderApi25のインスタンス or Noop
     */
    public static AppShortcutRecorder getInstance() {
        // Chooses once by platform level: ShortcutManager exists from API 25, so older devices get
        // a class whose methods do nothing.
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= 25) {
                instance = new AppShortcutRecorderApi25();
            } else {
                instance = new AppShortcutRecorderNoop();
            }
        }
        return instance;
    }

    /**
     * Called from init. A map is replaced by the parsed one only when its preference returns
     * non-null, so a missing key keeps the current map, which starts empty.
     */
    private void loadCounts() {
        final Gson config = new Gson();

        String jsonCounts = preferences.getString(PREF_FAVORITES);
        if (jsonCounts != null) {
            favoriteCounts = config.fromJson(jsonCounts,
                    new TypeToken<HashMap<String, Integer>>() {}.getType());
        }
        jsonCounts = preferences.getString(PREF_RAILS);
        if (jsonCounts != null) {
            railCounts = config.fromJson(jsonCounts,
                    new TypeToken<HashMap<String, Integer>>() {}.getType());
        }
    }

    private void saveFavorites() {
        final Gson config = new Gson();
        String jsonCounts = config.toJson(favoriteCounts);
        preferences.setString(PREF_FAVORITES, jsonCounts);
        updateShortcuts();
    }

    private void saveRails() {
        final Gson config = new Gson();
        String jsonCounts = config.toJson(railCounts);
        preferences.setString(PREF_RAILS, jsonCounts);
        updateShortcuts();
    }

    @TargetApi(25)
    private void updateShortcuts() {
        final class ShortcutEntry {
            public boolean fromFavorite;
            public String name;
            public int count;
            public ShortcutEntry(boolean f, String n, int c) {
                fromFavorite = f;
                name = n;
                count = c;
            }
        }

        // Favorites and rails compete in one list, so a rail with count 7 outranks a favorite with
        // count 5.
        List<ShortcutEntry> candidates = new ArrayList<>();

        // 頻度です
        for (Map.Entry<String, Integer> entry : favoriteCounts.entrySet()) {
            candidates.add(new ShortcutEntry(true, entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, Integer> entry : railCounts.entrySet()) {
            candidates.add(new ShortcutEntry(false, entry.getKey(), entry.getValue()));
        }

        // カウント順
        Collections.sort(candidates, new Comparator<ShortcutEntry>() {
            @Override
            public int compare(ShortcutEntry a, ShortcutEntry b) {
                // Sorts by count, highest first. Collections.sort is stable, so ties keep
                // insertion order, and that order comes from HashMap iteration.
                return b.count - a.count;
            }
        });

        ShortcutManager shortcutManager = appContext.getSystemService(ShortcutManager.class);
        // Each rebuild starts from nothing, so entries that fell out of the top three disappear.
        shortcutManager.removeAllDynamicShortcuts();

        // Publishes at most three shortcuts; with only two candidates, only two are published.
        for (int i = 0; i < 3 && i < candidates.size(); i++) {
            ShortcutEntry entry = candidates.get(i);

            String id;
            String title;
            String url;
            int drawId;

            Intent intent = new Intent(appContext, TopActivity.class);
            if (entry.fromFavorite) {
                title = entry.name;
                id = title;
                url = new SearchUrlBuilder.Builder(title, "rts_bz_and_appshortcuts_fav")
                        .build().buildUrl();
                drawId = R.drawable.shortcut_buzz;
            } else {
                // Rail keys are built as id + delimiter + name, so parts[0] is the id and parts[1]
                // is the display title.
                String[] parts = entry.name.split(RAIS_DELIMITER);
                id = parts[0];
                title = parts[1];
                url = AppUtils.buildRailwayUrl(id, "rts_bz_and_appshortcuts_tr", true, false);
                intent.putExtra("app_shortcuts_rail", true);
                intent.putExtra("title", title);
                intent.putExtra("rid", id);
                drawId = R.drawable.shortcut_rail;
            }

            intent.setAction(Intent.ACTION_VIEW)
                    .putExtra("start_search", true)
                    .putExtra("app_shortcuts", true)
                    .putExtra("url", url);

            // The title serves as the shortcut id, so two entries with the same title produce the
            // same shortcut id.
            ShortcutInfo shortcut = new ShortcutInfo.Builder(appContext, title)
                    .setShortLabel(title)
                    .setLongLabel(title)
                    .setIcon(Icon.createWithResource(appContext, drawId))
                    .setIntent(intent)
                    .build();

            shortcutManager.addDynamicShortcuts(Arrays.asList(shortcut));
        }
    }

    /**
     * Example: a stored key 'R1＠＠＠＠Old' with count 4, plus a route containing rail R1 named 'New',
     * gives 'R1＠＠＠＠New' with count 4. A stored rail missing from every route's AFTER list is
     * dropped, and a route rail that was never recorded is not added.
     */
    @Override
    public void updateRailHistory(List<RailConvertData> routes) {
        // 乗換リストに乗っていないやつの数は消す

        // 区切り文字以降を切り落とし
        Map<String, Integer> backup = new HashMap<>();
        for (String key : railCounts.keySet()) {
            // Keys are cut down to the rail id so counts survive a name change; two keys with the
            // same id collapse into one, and the later one in iteration order wins.
            backup.put(key.split(RAIS_DELIMITER)[0], railCounts.get(key));
        }

        // The map is cleared before rebuilding, so only rails found in the given routes remain.
        railCounts.clear();
        for (RailConvertData route : routes) {
            for (RailData rail : route.getRailList(RailConvertData.ConvertType.AFTER)) {
                if (backup.containsKey(rail.getRailId())) {
                    railCounts.put(rail.getRailId() + RAIS_DELIMITER + rail.railName, backup.get(rail.getRailId()));
                }
            }
        }

        saveRails();
    }

    @Override
    public void recordFavorite(String counter) {
        // The first record of a query stores 1, and each later record adds 1.
        int count = favoriteCounts.containsKey(counter)
                ? 1 + favoriteCounts.get(counter)
                : 1;

        favoriteCounts.put(counter, count);
        saveFavorites();
    }

    @Override
    public void recordRailDelay(DelayData dd) {
        // Builds the same id + delimiter + name key used everywhere else, so a changed rail name
        // starts a separate count.
        String counter = dd.getRailId() + RAIS_DELIMITER + dd.getRailName();
        int count = railCounts.containsKey(counter)
                ? 1 + railCounts.get(counter)
                : 1;

        railCounts.put(counter, count);
        saveRails();
    }

    @Override
    public void init(Context context) {
        appContext = context;
        // Preferences are created only once; later init calls keep the first one but still replace
        // the context.
        if (preferences == null) {
            preferences = new PreferenceManager(context);
        }

        // Counts are loaded before updateShortcuts so the published shortcuts show stored counts
        // rather than empty maps.
        loadCounts();
        updateShortcuts();
    }

    @Override
    public void removeRails(String[] ids, String[] names) {
        // When the lengths differ, nothing is removed, but the current map is still saved and the
        // shortcuts are rebuilt.
        if (ids.length != names.length) {
            saveRails();
            return;
        }

        for (int i = 0; i < ids.length; i++) {
            // Pairs ids[i] with names[i] to form the stored key; a pair that was never recorded is
            // simply not found by remove.
            String counter = ids[i] + RAIS_DELIMITER + names[i];
            railCounts.remove(counter);
        }
        saveRails();
    }
}

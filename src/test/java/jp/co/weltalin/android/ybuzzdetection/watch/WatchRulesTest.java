/*
 * Robolectric tests that drive the watch feature from end to end: the watch list kept by
 * WatchListManager, the push topics that the local PushPlatformServer then holds, the theme page's
 * history rows and UrlParser. setUp empties the process-wide list and its store and installs the
 * push and sign-in servers, and tearDown closes them, so each test starts from nothing. The list
 * test follows one list through the limit, the refusal dialog, reordering, removal, reloading and
 * login. The history test gives a parsed API response to a fragment whose loaders are proxies,
 * then reads back the rows its adapter binds.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.ThemeBuzzApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.BuzzRepository;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.WatchRepository;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.push.PushManager;
import jp.co.weltalin.yconnect.manager.LoginDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.PushPlatformServer;
import stubs.SignInServer;

/**
 * The watch rules: the watch list (limit, order, login gate, push topics on the push platform
 * stand-in through push/PushManager), the theme page's history grouped by time, and reading a
 * theme id and name back from a theme search URL.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WatchRulesTest {
    /**
     * Each test gets new servers, made in setUp and closed in tearDown, so no topics or sign-ins
     * carry over from an earlier test.
     */
    private PushPlatformServer platform;
    private SignInServer signIn;
    private Application app;

    @Before
    public void setUp() throws Exception {
        platform = new PushPlatformServer(0).install();
        signIn = new SignInServer(0).install();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the app the same device id in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The list and its store are process-wide: start each test as a new process would.
        WatchListManager.getWatchItems().clear();
        // Clearing the list alone would leave the static preferences field pointing at an earlier
        // test's store; setting it to null through reflection resets that too.
        Field store = WatchListManager.class.getDeclaredField("preferences");
        store.setAccessible(true);
        store.set(null, null);
    }

    @After
    public void tearDown() {
        platform.close();
        signIn.close();
        // The pushpf.host property is cleared with the servers so that no later test sees a value
        // left from this one.
        System.clearProperty("pushpf.host");
        SignInServer.uninstall();
    }

    /**
     * Polls every 10 ms for up to 10 seconds and idles the main looper each round so posted work
     * can run; the last assertEquals makes a timeout fail with both values shown.
     */
    private static void await(Object expected, Supplier<Object> actual) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !expected.equals(actual.get()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, actual.get());
    }

    /** The watch topics the push platform holds for this device, with their flags. */
    private Map<String, String> watchTopics() {
        // A null answer, meaning no topics for this app key and token, gives an empty map; the
        // TreeMap keeps failure messages in sorted order.
        Map<String, String> all = platform.topics("YOUR_APP_KEY", jp.co.weltalin.pushpf.PushManager.getInstance().getToken());
        Map<String, String> watch = new TreeMap<>();
        if (all != null) {
            // Only topics starting with "watch_" are kept, so the app's other topics such as
            // "neta" do not change the comparison.
            all.forEach((topic, flag) -> { if (topic.startsWith("watch_")) watch.put(topic, flag); });
        }
        return watch;
    }

    /** The app's start of push, and its first sync, run to the end. */
    private void startPush() throws InterruptedException {
        PushManager.getInstance().initialize(app);
        // The test takes the appearance of the "neta" topic on the platform as the sign that the
        // first sync has finished.
        await(true, () -> { Map<String, String> t = platform.topics("YOUR_APP_KEY", jp.co.weltalin.pushpf.PushManager.getInstance().getToken()); return t != null && t.containsKey("neta"); });
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        // Reads getWatchItems directly, so the ids are in stored order even while logged out, when
        // size() reports 0.
        for (WatchListManager.WatchItem item : WatchListManager.getWatchItems()) ids.add(item.themeId);
        return ids;
    }

    @Test
    public void listHoldsTenKeepsItsOrderCountsOnlyWhenLoggedInAndFollowsOnThePushPlatform() throws Exception {
        // init runs before push starts so that the first sync sees the list.
        WatchListManager.init(app);
        startPush();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Map<String, String> expected = new TreeMap<>();
        // Adds t0 to t9, and every add must succeed; each expected topic carries the flag "1" of
        // an enabled theme.
        for (int i = 0; i < 10; i++) {
            assertTrue(WatchListManager.addWatch("t" + i, "T" + i, host));
            expected.put("watch_t" + i, "1");
        }
        await(expected, this::watchTopics);

        // The eleventh is refused with a dialog that leads to the list edit.
        assertFalse(WatchListManager.addWatch("t10", "T10", host));
        // The refusal dialog's positive button must start the list edit screen, and the list must
        // still hold ten items.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YBuzzDetectionWatchListEditActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, WatchListManager.getWatchItems().size());

        // Moves and removals are stored (a new start reads them back) and removals leave the platform.
        WatchListManager.swapItems(0, 9);
        WatchListManager.removeAt(1);
        WatchListManager.removeTheme("t5");
        expected.keySet().removeAll(List.of("watch_t1", "watch_t5"));
        await(expected, this::watchTopics);
        WatchListManager.init(app);
        assertEquals(List.of("t9", "t2", "t3", "t4", "t6", "t7", "t8", "t0"), ids());

        // Logged out, the list counts as empty; logged in, it counts.
        assertEquals(0, WatchListManager.size());
        assertFalse(WatchListManager.containsTheme("t9"));
        assertEquals("", WatchListManager.getThemeNameAt(0));
        // The login runs as a user would: launchLogin starts an activity for a result, that
        // activity is built from the captured intent, and its finishing marks the end of the
        // login.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        LoginDataManager.getInstance().reset();
        YLoginHelper.initLoginManager(app);
        signIn.signIn("taro");
        YLoginHelper.launchLogin(host);
        Intent screen = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity login = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
        await(true, login::isFinishing);
        // Once logged in, the same eight stored items count, with t9 still first.
        assertEquals(8, WatchListManager.size());
        assertTrue(WatchListManager.containsTheme("t9"));
        assertEquals("T9", WatchListManager.getThemeNameAt(0));
    }

    @Test
    public void startSyncSubscribesEnabledThemesAndUnsubscribesDisabledOnes() throws Exception {
        // A stored item without the notification flag counts as enabled.
        new PreferenceManager(app).setString("pref_key_watch_list",
                "[{\"themeId\":\"a\",\"themeName\":\"A\"},{\"themeId\":\"b\",\"themeName\":\"B\",\"isNotification\":false}]");
        WatchListManager.init(app);
        startPush();
        // The disabled theme stays on the platform with the flag "0", whereas a removed theme in
        // the first test disappears altogether.
        await(Map.of("watch_a", "1", "watch_b", "0"), this::watchTopics);
    }

    /** The text of each row the theme page's list shows, a time header as "[label]". */
    private static List<String> rows(RecyclerView list) {
        // Creates and binds a fresh holder for each position, so every row is read whether or not
        // the RecyclerView has laid it out.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            TextView label = holder.itemView.findViewById(R.id.label);
            List<String> texts = new ArrayList<>();
            texts(holder.itemView, texts);
            // A row holding R.id.label is a time header; any other row gives its first non-empty
            // text, or "" when it has none, as the loading row does.
            rows.add(label != null ? "[" + label.getText() + "]" : texts.isEmpty() ? "" : texts.get(0));
        }
        return rows;
    }

    /**
     * Walks the views depth first, parent before children, and skips empty texts.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    private static String result(String topic, Calendar time, String content) {
        // Builds one history entry in loose JSON form, with unquoted keys and single quotes, which
        // Gson accepts; detectedTime is in seconds, so the millis are divided by 1000.
        return "{detectedTime:" + time.getTimeInMillis() / 1000 + ",topicName:'" + topic + "',post:[{id:'p',content:'" + content + "'}]}";
    }

    @Test
    public void historyGroupsAtMostThreeTopicsUnderEachTimeLabelledByDay() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WatchThemeFragment page = new WatchThemeFragment();
        page.parentActivity = activity;
        List<Integer> historyStarts = new ArrayList<>();
        // Every call to the BuzzRepository proxy records its third argument, which the test reads
        // as the start index of the history requested.
        page.themeLoader = (BuzzRepository) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{BuzzRepository.class},
                (proxy, method, args) -> historyStarts.add((Integer) args[2]));
        page.newsLoader = (WatchRepository) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WatchRepository.class},
                (proxy, method, args) -> null);
        // The fragment is never attached: its activity and loaders are set by hand, and
        // onCreateView is called directly.
        View root = page.onCreateView(LayoutInflater.from(activity), null, null);

        // Times used: today at 12:00, a minute before at 11:59, yesterday at 11:59, and three days
        // back at 11:59.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 12);
        today.set(Calendar.MINUTE, 0);
        Calendar minuteBefore = (Calendar) today.clone();
        minuteBefore.add(Calendar.MINUTE, -1);
        Calendar yesterday = (Calendar) minuteBefore.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar older = (Calendar) minuteBefore.clone();
        older.add(Calendar.DAY_OF_YEAR, -3);
        // Eight entries: A to D at 12:00, E at 11:59, one at detectedTime 1 with no post, F
        // yesterday and G three days back.
        String history = String.join(",", result("A", today, "a"), result("B", today, "b"), result("C", today, "c"),
                result("D", today, "d"), result("E", minuteBefore, "e"), "{detectedTime:1,topicName:'no post',post:[]}",
                result("F", yesterday, "f"), result("G", older, "g"));
        // The head reports 20 results available, more than the 8 sent, so the list ends in a
        // loading row.
        page.onResponse(new Gson().fromJson("{head:{historyResultsAvailable:20},entry:{history:[" + history + "]}}",
                ThemeBuzzApiDataModel.class));

        String[] days = activity.getResources().getStringArray(R.array.watch_theme_time_day4);
        // Labels older days as month/day(weekday) time; DAY_OF_WEEK starts at 1 for Sunday, so 1
        // is subtracted to index the array.
        String olderLabel = (older.get(Calendar.MONTH) + 1) + "/" + older.get(Calendar.DAY_OF_MONTH)
                + "(" + days[older.get(Calendar.DAY_OF_WEEK) - 1] + ") 11:59";
        // A fourth topic of one time and a topic without a post are left out, and a loading row
        // ends the list ...
        RecyclerView list = root.findViewById(R.id.recyclerView);
        assertEquals(List.of("[12:00]", "A", "B", "C", "[11:59]", "E", "[" + activity.getString(R.string.watch_theme_header_yesterday) + "11:59]", "F", "[" + olderLabel + "]", "G", ""),
                rows(list));
        // ... which, scrolled to, asks for more history after the 8 results received.
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 0 is the first request, and 8 counts every entry received, including the dropped D and
        // the one without a post, not the seven rows shown.
        assertEquals(List.of(0, 8), historyStarts);
    }

    @Test
    public void themeUrlGivesIdAndDecodedName() {
        // The id is the path segment after theme/, up to the '?', and the name is the thname
        // parameter, percent-decoded with '+' read as a space.
        String url = "https://search.weltalin.co.jp/realtime/search/theme/abc_12?rkf=1&thname=%E5%A4%A9%E6%B0%97+news";
        assertEquals("abc_12", UrlParser.getThemeId(url));
        assertEquals("天気 news", UrlParser.getThemeName(url));
        // The id must be followed by a query; a URL without one, or without a name, gives "".
        assertEquals("", UrlParser.getThemeId("https://search.weltalin.co.jp/realtime/search/theme/abc_12"));
        assertEquals("", UrlParser.getThemeName("https://search.weltalin.co.jp/realtime/search/theme/abc_12?rkf=1"));
    }
}

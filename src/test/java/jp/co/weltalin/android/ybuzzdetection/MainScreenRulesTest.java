/*
 * Exercises three pieces the main screen relies on, each against the Robolectric application:
 * BuzzCacheStore over the BuzzDatabaseHelper singleton, RecordTrackingHelper built from an intent,
 * and RateDialogManager with its tap count kept through PreferenceManager. The cache tests make
 * time pass by rewriting the created column through age() rather than waiting, so every expiry
 * rule is checked with exact minutes. words() turns a loaded ranking into a short string for
 * one-line comparisons.
 */
package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzHead;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem2;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzListResponse;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzUrlMediaData;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules under the main screen: the ybuzz.db cache, the yjrts:// routing table, the rate dialog's tap count. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The arrow comes from rank % 4, so ranks 1, 2 and 3 print as storm11, rain22 and wind33
     * through words().
     */
    private static BuzzItem item(String word, int rank) {
        return new BuzzItem(word, rank, "about " + word, "", "https://search.weltalin.co.jp/realtime/search?p=" + word,
                BuzzItem.ArrowDirection.fromValue(rank % 4));
    }

    /**
     * Joins word, rank and arrow value for each item, separated by commas.
     */
    private static String words(BuzzListResponse response) {
        StringBuilder text = new StringBuilder();
        for (BuzzItem item : response.buzzItems) {
            text.append(text.length() > 0 ? "," : "").append(item.buzzWord).append(item.ranking).append(item.arrow.getValue());
        }
        return text.toString();
    }

    /** Makes every row of the tables that many minutes older. */
    private void age(int minutes, String... tables) {
        // Subtracts minutes * 60000 from created in every row, so created holds milliseconds. The
        // multiplication uses a long literal, and the update runs on the same singleton database
        // that the stores read.
        for (String table : tables) {
            BuzzDatabaseHelper.getInstance(context).getWritableDatabase()
                    .execSQL("UPDATE " + table + " SET created = created - ?", new Object[]{minutes * 60000L});
        }
    }

    @Test
    public void rankingCacheKeepsRecentHeadsAndReplacesByTime() {
        // A store of type 1: saveBuzz stamps the head with createType 1.
        BuzzCacheStore trend = new BuzzCacheStore(context, 1);
        BuzzHead head = new BuzzHead("201", 0, "storm", true);
        assertTrue(trend.saveBuzz(head, Arrays.asList(item("rain", 2), item("storm", 1), item("wind", 3))));
        assertEquals(1, head.createType);
        // Items come back ordered by rank, not in the saved order of rain, storm, wind.
        assertEquals("storm11,rain22,wind33", words(trend.loadLatestBuzz()));
        // Returns only rain22, the item at index 1 of the ranked list.
        assertEquals("rain22", words(trend.loadBuzzRange(1, 1)));
        assertEquals("wind", trend.loadBuzzTopic("201", 3).buzzWord);
        // The head's query counts as accessed once saved, for six hours.
        assertFalse(trend.loadLatestBuzz().buzzHead.ascendingQueryValid);
        assertTrue(trend.saveAscendingQuery(head));
        assertTrue(trend.loadLatestBuzz().buzzHead.ascendingQueryValid);
        // Refused: head 201 already has a saved query, even though this word differs.
        assertFalse(trend.saveAscendingQuery(new BuzzHead("201", 1, "rain", false)));

        // The widget's store keeps a head it already has; the trend's replaces it.
        assertTrue(new BuzzCacheStore(context, 2).saveBuzz(new BuzzHead("201", 0, "", false), Arrays.asList(item("x", 1))));
        assertEquals("storm11,rain22,wind33", words(trend.loadLatestBuzz()));
        assertTrue(trend.saveBuzz(new BuzzHead("201", 0, "", false), Arrays.asList(item("calm", 1))));
        // The trend store's own save for 201 replaces its items whole, so only calm remains.
        assertEquals("calm11", words(trend.loadBuzzByDate("201")));

        // The newest head wins; after five minutes only a lookup by its time finds it.
        age(1, "table_buzz_head");
        trend.saveBuzz(new BuzzHead("202", 0, "", false), Arrays.asList(item("sun", 1)));
        assertEquals("sun11", words(trend.loadLatestBuzz()));
        age(5, "table_buzz_head");
        // Five more minutes make 202 six minutes old. loadLatestBuzz then returns null rather than
        // an older head.
        assertNull(trend.loadLatestBuzz());
        assertEquals("sun11", words(trend.loadBuzzByDate("202")));
        // Trimming keeps the two newest heads of the store's type, and drops queries older than six hours.
        age(6 * 60 + 1, "table_buzz_head", "table_buzz_ascending_query");
        trend.saveBuzz(new BuzzHead("203", 0, "", false), Arrays.asList(item("fog", 1)));
        // Of the type 1 heads 201, 202 and 203, trimming drops 201 and keeps 202 and 203.
        trend.trimOldBuzz();
        assertNull(trend.loadBuzzByDate("201"));
        assertEquals("sun11", words(trend.loadBuzzByDate("202")));
        assertTrue(trend.insertAscendingQuery("203", "storm"));

        // An upgrade of ybuzz.db discards the cache.
        BuzzDatabaseHelper helper = BuzzDatabaseHelper.getInstance(context);
        // Calls onUpgrade directly on the open database, and head 203, saved moments before, is
        // gone.
        helper.onUpgrade(helper.getWritableDatabase(), 29, 30);
        assertNull(trend.loadBuzzByDate("203"));
    }

    @Test
    public void popularPostsAndThumbnailsLastFifteenMinutes() {
        BuzzCacheStore popular = new BuzzCacheStore(context, 3);
        LinkedList<BuzzUrlMediaData> media = new LinkedList<>(Arrays.asList(
                new BuzzUrlMediaData("u1", "photo", "t1", "i1", null), new BuzzUrlMediaData("u1", "photo", "t2", "i2", null)));
        // Both posts carry 1700 in the same constructor position, and the save returns that value
        // as a string.
        assertEquals("1700", popular.savePopularBuzzes(new LinkedList<>(Arrays.asList(
                new BuzzItem2("u1", 1, 2, 3, 1700, "first", "08:00", media),
                new BuzzItem2("u2", 4, 5, 6, 1700, "second", "08:01", new LinkedList<>())))));
        // Posts return in saved order with their media lists, including an empty list.
        List<BuzzItem2> posts = popular.loadPopularBuzzes();
        assertEquals(2, posts.size());
        assertEquals("first", posts.get(0).getDescription());
        assertEquals(3, posts.get(0).getLikesCount());
        assertEquals("i2", posts.get(0).getMediaList().get(1).imageUrl);
        assertTrue(posts.get(1).getMediaList().isEmpty());

        // Thumbnails: one row per URL, in the table of the store's type.
        assertTrue(popular.saveThumbnail(new byte[]{1}, "t1"));
        // A second save under t1 replaces the bytes instead of adding a row.
        assertTrue(popular.saveThumbnail(new byte[]{2}, "t1"));
        assertArrayEquals(new byte[]{2}, popular.loadThumbnail("t1"));
        // The type 1 store reads another table, so the same URL finds nothing there.
        assertNull(new BuzzCacheStore(context, 1).loadThumbnail("t1"));

        // Sixteen minutes passes the fifteen-minute life. Both loads then return null, not empty
        // results.
        age(16, "table_popular_cache", "table_popular_image_cache");
        assertNull(popular.loadPopularBuzzes());
        assertNull(popular.loadThumbnail("t1"));
    }

    /**
     * RecordTrackingHelper reads its route and URLs from this intent alone.
     */
    private static RecordTrackingHelper link(String action, String uri) {
        return new RecordTrackingHelper(new Intent(action, Uri.parse(uri)));
    }

    @Test
    public void deepLinksRouteByExactSchemeHostAndPath() {
        String[] links = {"yjrts://wdn/top", "yjrts://wdn/search", "yjrts://popular/new", "yjrts://rail/top",
                "yjrts://rail/search", "yjrts://popular/new/", "yjrts://rail/delay", "https://wdn/top"};
        // Codes expected by position. A trailing slash, an unknown path or another scheme each
        // gives 0.
        int[] routes = {1, 2, 3, 5, 6, 0, 0, 0};
        for (int i = 0; i < links.length; i++) {
            assertEquals(links[i], routes[i], link(Intent.ACTION_VIEW, links[i] + "?p=x").getRouteCode());
        }
        // Only ACTION_VIEW routes: the same URI under ACTION_MAIN gives 0, and so does an empty
        // intent.
        assertEquals(0, link(Intent.ACTION_MAIN, "yjrts://wdn/top").getRouteCode());
        assertEquals(0, new RecordTrackingHelper(new Intent()).getRouteCode());

        RecordTrackingHelper search = link(Intent.ACTION_VIEW, "yjrts://wdn/search?p=heavy%20rain&fr=push&fav=1");
        // p is decoded and re-encoded with + for the space, and fr is kept. ei=utf-8, rkf=1 and
        // po=1 are added, and fav=1 goes last.
        assertEquals("https://search.weltalin.co.jp/realtime/search?fr=push&ei=utf-8&p=heavy+rain&rkf=1&po=1&fav=1",
                search.getSearchPageUrl());
        assertNull(search.getRailSearchPageUrl());
        // fav=true is not 1, so nothing follows po=1.
        assertTrue(link(Intent.ACTION_VIEW, "yjrts://wdn/search?p=x&fav=true").getSearchPageUrl().endsWith("&po=1"));

        RecordTrackingHelper rail = link(Intent.ACTION_VIEW, "yjrts://rail/search?rid=03-0012-0034&rn=Loop%20Line&fr=push");
        // rid becomes a path segment of the railway URL, while rn stays out of the URL and ends up
        // as the RailData name.
        assertEquals("https://search.weltalin.co.jp/realtime/search/railway/03-0012-0034?fr=push&ei=utf-8&rkf=1&po=1",
                rail.getRailSearchPageUrl());
        RailData line = rail.getRailData();
        assertEquals("Loop Line", line.railName);
        assertEquals("03-0012-0034", line.getRailId());
        // Each helper gives only the URL of its own route; the other getter returns null.
        assertNull(rail.getSearchPageUrl());
        // rail/top has no rid or rn, so it gives no RailData.
        assertNull(link(Intent.ACTION_VIEW, "yjrts://rail/top").getRailData());
    }

    @Test
    public void rateDialogComesAtThirtyTapsOnceUntilTheNextUpgrade() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RateDialogManager rate = new RateDialogManager(activity);
        PreferenceManager prefs = new PreferenceManager(context);
        // 28 + 1 = 29 taps, one short of thirty.
        rate.countUpTapCount(28);
        rate.countUpTapCount(1);
        assertFalse(rate.shouldShowRateDialog());
        rate.countUpTapCount(1);
        assertTrue(rate.shouldShowRateDialog());

        rate.showRateDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog clears shouldShowRateDialog before any button is pressed.
        assertFalse(rate.shouldShowRateDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Shown once: the count stops, and stays past thirty without a dialog.
        rate.countUpTapCount(5);
        // Read straight from preferences: the five taps after the dialog leave the count at 30.
        assertEquals(30, prefs.getLong("rate_dialog_tap_count"));
        assertFalse(rate.shouldShowRateDialog());

        // An app upgrade starts the count again.
        rate.resetTapCount();
        // Both calls rearm the dialog: the count restarts from zero, so 29 taps stay below thirty.
        rate.setShowRateDialogFlag(true);
        rate.countUpTapCount(29);
        assertFalse(rate.shouldShowRateDialog());
    }
}

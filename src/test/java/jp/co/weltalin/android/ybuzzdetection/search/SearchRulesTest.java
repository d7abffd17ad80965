/*
 * Checks URL and keyword rules without opening any screen. The tests cover SearchUrlBuilder's
 * encoding and flags, how SearchKeywordStore takes the search box keyword from a page URL, and how
 * SearchHistoryStore limits a listing while keeping every row.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import jp.co.weltalin.android.ybuzzdetection.SearchUrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Test
    public void searchUrlEncodesTheQueryAndAddsTheFlags() {
        // The query is form-encoded, with a space as + and & as %26, and by default rkf=1 and po=1
        // follow it.
        assertEquals("https://search.weltalin.co.jp/realtime/search?fr=rts_bz_and_push&ei=utf-8&p=a+b%26c&rkf=1&po=1",
                new SearchUrlBuilder.Builder("a b&c", "rts_bz_and_push").build().buildUrl());
        // With po off it is dropped, fav on appends fav=1, and md off adds md=h; UrlUtils reads
        // the fav=1 URL as a favorite.
        String url = new SearchUrlBuilder.Builder("ramen", "rts_bz_and_appshortcuts_fav")
                .setMdEnabled(false).setPoEnabled(false).setFavEnabled(true).build().buildUrl();
        assertEquals("https://search.weltalin.co.jp/realtime/search?fr=rts_bz_and_appshortcuts_fav&ei=utf-8&p=ramen&rkf=1&md=h&fav=1", url);
        assertTrue(UrlUtils.isFavoriteUrl(url));
    }

    @Test
    public void theSearchBoxKeywordFollowsThePageUrl() {
        SearchKeywordStore store = SearchKeywordStore.getInstance();
        store.setKeyword("old");
        // A URL that is not a realtime search leaves the keyword as it was.
        store.updateFromUrl("https://example.com/news?p=other");
        assertEquals("old", store.getKeyword());
        // The p value is decoded back to the typed text.
        store.updateFromUrl(new SearchUrlBuilder.Builder("a b&c", "rts_bz_and_ibr").build().buildUrl());
        assertEquals("a b&c", store.getKeyword());
        // A theme page under the search path is not a realtime search URL, yet it clears the
        // keyword to empty instead of leaving it.
        store.updateFromUrl("https://search.weltalin.co.jp/realtime/search/theme/t1?p=x");
        assertEquals("", store.getKeyword());
        assertFalse(UrlUtils.isRealtimeSearchUrl("https://search.weltalin.co.jp/realtime/search/theme/t1?p=x"));
    }

    @Test
    public void theKeywordIsTheQueryParameterNotOneEndingInP() {
        SearchKeywordStore store = SearchKeywordStore.getInstance();
        // sp=1 comes before p: a match on any name ending in p would read 1 instead of typhoon.
        store.updateFromUrl("https://search.weltalin.co.jp/realtime/search?fr=rts_bz_and_ibr&sp=1&p=typhoon");
        assertEquals("typhoon", store.getKeyword());
    }

    @Test
    public void historyListsTheTenNewestWhileTheTableKeepsEveryRow() {
        SearchHistoryStore history = SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication());
        // Twelve rows with rising timestamps, so q12 is the newest.
        for (int i = 1; i <= 12; i++) {
            ContentValues values = new ContentValues();
            values.put("query", "q" + i);
            values.put("timestamp", 1000L + i);
            history.insertEntry(values);
        }
        // The limit "10" cuts the listing to ten, newest first, from q12 down to q3; with no limit
        // all twelve rows come back.
        try (Cursor shown = history.queryHistory(null, null, null, null, "10");
             Cursor all = history.queryHistory(null, null, null, null, null)) {
            assertEquals(10, shown.getCount());
            shown.moveToFirst();
            assertEquals("q12", shown.getString(shown.getColumnIndex("query")));
            shown.moveToLast();
            assertEquals("q3", shown.getString(shown.getColumnIndex("query")));
            assertEquals(12, all.getCount());
        }
    }
}

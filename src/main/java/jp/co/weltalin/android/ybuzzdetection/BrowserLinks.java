/*
 * Builds links into the in-app browser: an Intent that opens YBuzzDetectionBrowserActivity on a
 * URL, and the URL of a realtime search for a keyword.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.search.UrlUtils;

public class BrowserLinks {
    public static Intent browserIntent(Context context, String url) {
        Intent intent = new Intent(context, YBuzzDetectionBrowserActivity.class);
        intent.putExtra("EXTRA_YBROWSER_URL", url);
        intent.putExtra("EXTRA_FAVORITE_EXPLAIN", true);
        return intent;
    }

    public static String buildSearchUrl(String searchKeyword, String fr) {
        // Surrounding whitespace is removed first, so " cat " and "cat" give the same URL; a null
        // keyword throws here.
        String trimmedKeyword = searchKeyword.trim();
        String encodedKeyword = "";
        try {
            // Every Java platform must support UTF-8, so the catch branch is not reached;
            // URLEncoder turns "a b" into a+b.
            encodedKeyword = URLEncoder.encode(trimmedKeyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String searchHost = UrlUtils.getSearchHost();
        String searchUrl = "https://" + searchHost + "/realtime/search?fr=";
        // fr is appended as given, without encoding.
        searchUrl += fr;
        searchUrl += "&ei=UTF-8&po=1&p=";
        searchUrl += encodedKeyword;
        return searchUrl;
    }
}

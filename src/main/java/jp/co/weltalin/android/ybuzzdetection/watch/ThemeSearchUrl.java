/*
 * Builds a theme search URL from a theme id, a referrer and optional values set through chained
 * setters that return this. build() puts the id and referrer into a fixed template, then appends
 * parameters in a set order: verified flag, URL-encoded query, tab id, popular flag and a time
 * window. With the field defaults, the popular flag is the only flag added. A nonzero timestamp
 * that is not today sets the window; the updateTime and lastTime pair is used only when timestamp
 * is 0 and both are nonzero.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class ThemeSearchUrl {
    private final String themeId;
    private final String referrer;
    private boolean verified = false;
    private boolean popular = true;
    private long timestamp = 0;
    private long updateTime = 0;
    private long lastTime = 0;
    private String query;
    private String tabId;

    public ThemeSearchUrl(String themeId, String referrer) {
        this.themeId = themeId;
        this.referrer = referrer;
    }

    public String build() {
        // The id and referrer go in unencoded, and a null value makes String.replace throw
        // NullPointerException.
        String url = "https://search.weltalin.co.jp/realtime/search/theme/{THEME_ID}?rkf=1&fr={FR}"
                .replace("{THEME_ID}", themeId)
                .replace("{FR}", referrer);
        if (verified) {
            url = url + "&vrfd=1";
        }
        if (!TextUtils.isEmpty(query)) {
            String paramQuery = query;
            try {
                // Example: the query "a b" becomes a+b, and non-ASCII characters become
                // percent-encoded UTF-8 bytes.
                paramQuery =  URLEncoder.encode(paramQuery, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = url + "&p=" + paramQuery;
        }
        if (!TextUtils.isEmpty(tabId)) {
            url = url + "&btid=" + tabId;
        }
        if (popular) {
            url = url + "&po=1";
        }
        if (timestamp != 0) {
            if (!AppUtils.isToday(timestamp)) {
                final String stsExpireAt = "&guts=";
                final String gmComment = "&gm=m"; // Fixed value

                // Offsets are in seconds. Example: timestamp 10,000,000 gives uts and guts
                // 10,021,600 and lts 10,000,000 − 2,419,200 = 7,580,800.
                long endTimestamp = timestamp + 86400/4; // +6 hours

                url = url + "&uts=" + endTimestamp;
                url = url + "&lts=" + (timestamp - 60*60*24*28); // 4 weeks before timestamp
                url = url + stsExpireAt + endTimestamp;
                url = url + gmComment;
            }
        } else if (updateTime != 0 && lastTime != 0) {
            final String stsExpireAt = "&guts=";
            final String gmComment = "&gm=m"; // Fixed value

            url = url + "&uts=" + updateTime;
            url = url + "&lts=" + lastTime;
            url = url + stsExpireAt + updateTime;
            url = url + gmComment;
        }
        return url;
    }

    public ThemeSearchUrl setTabId(String tabId) {
        this.tabId = tabId;
        return this;
    }

    public ThemeSearchUrl setQuery(String query) {
        this.query = query;
        return this;
    }
    public ThemeSearchUrl setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}

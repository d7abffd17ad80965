/*
 * Static classifiers and extractors for URLs the app handles. String URLs are parsed with
 * Uri.parse and tested on scheme, host and path, and host checks accept only http or https. Query
 * values are pulled from the raw string by a regex and URL-decoded as UTF-8. The search-page
 * checks are built up from a realtime host-and-path test.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URI convenience functions
 */
public class UrlUtils {

    private static boolean hostEquals(Uri uri, String host) {
        // Non-web schemes never match, so a URL with the right host but another scheme is
        // rejected.
        if (!isHttpUri(uri)) {
            return false;
        }
        String uriHost = uri.getHost();
        return host.equals(uriHost);
    }

    private static boolean pathEquals(Uri uri, String path) {
        String uriPath = uri.getPath();
        return path.equals(uriPath);
    }

    private static boolean pathStartsWith(Uri uri, String path) {
        String uriPath = uri.getPath();
        return uriPath.startsWith(path);
    }

    private static String getQueryParam(String url, String paramKey) {
        if (paramKey == null || url == null)
            return null;

        try {
            // Matches the key at the start of the string or after ?, & or #, then takes the
            // shortest value up to the next &, #, or the end. For "x?q=1&p=a%20b" and key "p",
            // this returns "a b", while "ap=1" does not match key "p".
            Pattern r = Pattern.compile("(?:^|[?&#])" + paramKey + "=(.*?)(&|$|#)");
            Matcher m = r.matcher(url);
            if (m.find()) {
                return URLDecoder.decode(m.group(1), "UTF-8");
            }
        } catch (Exception e) {
            // Any decoding or pattern error is printed, and the method returns null, just as for a
            // missing key.
            e.printStackTrace();
        }
        return null;
    }

    public static String getRidParam(String url) {
        return getQueryParam(url, "rid");
    }

    public static String getPageParam(String url) {
        return getQueryParam(url, "p");
    }

    public static boolean isTwitterUrl(String url) {
        Uri uri = Uri.parse(url);
        // A suffix match, so subdomains of that host also pass.
        return uri.getHost().endsWith("twitter.com");
    }

    public static boolean isAboutBlank(String url) {
        return "about:blank".equals(url);
    }

    public static boolean isHttpUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public static boolean isHttpUrl(String url) {
        return isHttpUri(Uri.parse(url));
    }

    public static boolean isFavoriteUrl(String url) {
        String param = getQueryParam(url, "fav");
        // True only when fav is exactly "1"; a missing, empty or other value gives false.
        return (!TextUtils.isEmpty(param) && param.equals("1"));
    }

    public static boolean isPlayStoreUri(Uri uri) {
        if (!"https".equals(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost();
        String path = uri.getPath();
        // && binds tighter than ||, so each host is accepted only with its own details path, and
        // both only over https.
        return "play.google.com".equals(host) && "/store/apps/details".equals(path)
                || "market.android.com".equals(host) && "/details".equals(path);
    }

    public static boolean isNotSearchUrl(String url) {
        return !isYahooSearchUrl(url);
    }

    private static boolean isRealtimeUri(Uri uri) {
        return hostEquals(uri, getSearchHost()) && pathStartsWith(uri, "/realtime/");
    }

    private static boolean isRealtimeUrl(String url) {
        Uri uri = Uri.parse(url);
        // Realtime covers the "/realtime/" path prefix on the search host, or any path on the
        // dedicated realtime host.
        return isRealtimeUri(uri) || hostEquals(uri, "realtime.search.weltalin.co.jp");
    }

    private static boolean isRealtimeSearchUri(Uri uri) {
        // Requires the search host and the exact path "/realtime/search", so theme paths below it
        // fail this test.
        return isRealtimeUri(uri) && pathEquals(uri, "/realtime/search");
    }

    public static boolean isRealtimeSearchUrl(String url) {
        return isRealtimeSearchUri(Uri.parse(url));
    }

    private static boolean isSavePrefUrl(String url) {
        Uri uri = Uri.parse(url);
        return hostEquals(uri, "search.weltalin.co.jp")
                && pathEquals(uri, "/web/savepref");
    }

    public static boolean isYahooSearchUrl(String url) {
        // True for realtime pages on either realtime host and for the savepref page on the search
        // host.
        return isRealtimeUrl(url) || isSavePrefUrl(url) || isRealtimeSearchUrl(url);
    }

    public static boolean isTcoUrl(String url) {
        Uri uri = Uri.parse(url);
        return hostEquals(uri, "t.co");
    }

    public static boolean isThemeUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path != null) {
            // Matches the theme segment anywhere in the path, whatever the host or scheme.
            return path.contains("/realtime/search/theme/");
        }
        return false;
    }

    public static String getSearchHost() {
        // Shared by the realtime checks, so changing it changes which host counts as the search
        // host.
        return "search.weltalin.co.jp";
    }
}

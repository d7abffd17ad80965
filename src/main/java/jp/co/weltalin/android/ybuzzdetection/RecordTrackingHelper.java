/*
 * Reads a VIEW intent's deep link and maps it to a numeric route code. For the rail search and web
 * search routes it then pulls query parameters out to build rail data or a page URL. Each getter
 * recomputes the route code from the current intent, so setIntent changes every later answer. Two
 * static builders produce android-app URIs that use the same parameter names (rid, fr, rn, p).
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class RecordTrackingHelper {
    private Intent intent;

    // deep link (scheme://host/path) to route code; 0 means no match
    private HashMap<String, Integer> routeMap;

    public RecordTrackingHelper(Intent intent) {
        this.intent = intent;
        this.routeMap = new HashMap<String, Integer>();
        this.routeMap.put("yjrts://wdn/top", 1);
        this.routeMap.put("yjrts://wdn/search", 2);
        this.routeMap.put("yjrts://popular/new", 3);
        this.routeMap.put("yjrts://rail/top", 5);
        this.routeMap.put("yjrts://rail/search", 6);
    }

    /**
     * Null arguments are left out of the query, so ("12", null, "abc") gives
     * ...rail/search?rid=12&rn=abc, with Uri.Builder percent-encoding the values.
     */
    public static String buildRailSearchUri(String routeId, String referer, String routeName) {
        Uri.Builder builder =
                Uri.parse("android-app://jp.co.weltalin.android.ybuzzdetection/yjrts/rail/search")
                        .buildUpon();
        if (routeId != null) {
            builder.appendQueryParameter("rid", routeId);
        }
        if (referer != null) {
            builder.appendQueryParameter("fr", referer);
        }
        if (routeName != null) {
            builder.appendQueryParameter("rn", routeName);
        }

        return builder.build().toString();
    }

    /**
     * Same rule as buildRailSearchUri: p and fr are appended only when non-null.
     */
    public static String buildWebSearchUri(String query, String referer) {
        Uri.Builder builder =
                Uri.parse("android-app://jp.co.weltalin.android.ybuzzdetection/yjrts/wdn/search")
                        .buildUpon();
        if (query != null) {
            builder.appendQueryParameter("p", query);
        }
        if (referer != null) {
            builder.appendQueryParameter("fr", referer);
        }

        return builder.build().toString();
    }

    public int getRouteCode() {
        // action
        String action = "";
        // A null action is treated as empty, so the ACTION_VIEW check below rejects it without a
        // NullPointerException; the intent itself must not be null.
        if (intent.getAction() != null) {
            action = intent.getAction();
        }

        if (!Intent.ACTION_VIEW.equals(action)) {
            return 0;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return 0;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        if (scheme == null || host == null || path == null) {
            return 0;
        }

        String lookupString = scheme + "://" + host + path;
        if (this.routeMap.containsKey(lookupString)) {
            return this.routeMap.get(lookupString);
        } else {
            return 0;
        }
    }

    public RailData getRailData() {
        int route = getRouteCode();
        if (route != 6) {
            return null;
        }

        // Non-null here, because route 6 can only come from a non-null data URI.
        Uri uri = intent.getData();

        // RouteId
        String routeId = uri.getQueryParameter("rid");;
        // A missing or empty rid or rn becomes "", so parseNumber and railName never receive null.
        if (TextUtils.isEmpty(routeId)) {
            routeId = "";
        }
        // RouteName
        String routeName = uri.getQueryParameter("rn");;
        if (TextUtils.isEmpty(routeName)) {
            routeName = "";
        }

        RailData data = new RailData();
        data.parseNumber(routeId);
        data.railName = routeName;
        return data;
    }

    public String getRailSearchPageUrl() {
        int route = getRouteCode();
        if (route != 6) {
            return null;
        }

        Uri uri = intent.getData();

        // RouteId
        String routeId = uri.getQueryParameter("rid");;
        if (TextUtils.isEmpty(routeId)) {
            routeId = "";
        }

        String referer = uri.getQueryParameter("fr");;
        if (TextUtils.isEmpty(referer)) {
            referer = "";
        }

        // A missing fr also becomes ""; both true flags pass to AppUtils.buildRailwayUrl as given.
        return AppUtils.buildRailwayUrl(routeId, referer, true, true);
    }

    public String getSearchPageUrl() {
        int route = getRouteCode();
        if (route != 2) {
            return null;
        }

        Uri uri = intent.getData();

        String query = uri.getQueryParameter("p");
        if (TextUtils.isEmpty(query)) {
            query = "";
        }

        String referer = uri.getQueryParameter("fr");
        if (TextUtils.isEmpty(referer)) {
            referer = "";
        }

        String isFav = uri.getQueryParameter("fav");
        boolean fav = false;
        // Only the exact value "1" enables favourites; fav=true or fav=0 leaves it false.
        if (!TextUtils.isEmpty(isFav) && isFav.equals("1")) {
            fav = true;
        }

        SearchUrlBuilder.Builder builder = new SearchUrlBuilder.Builder(query, referer);
        builder.setPoEnabled(true);
        builder.setMdEnabled(true);
        builder.setFavEnabled(fav);
        return builder.build().buildUrl();
    }

    public void setIntent(Intent i) {
        intent = i;
    }
}

/*
 * Turns a string map into a URL-encoded query and tests whether a string parses to a URI with a
 * scheme.
 */
package jp.co.weltalin.approach.util;

import android.net.Uri;

import java.net.URLEncoder;
import java.util.Map;

import jp.co.weltalin.approach.ApproachLogger;

public final class UrlUtil {

    public static final String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {

            String key = "";
            String value = "";
            try {
                key = URLEncoder.encode(entry.getKey(), "utf-8");
                // Uses UTF-8 form encoding, so a space becomes "+". If encoding fails, the pair is
                // still appended, with the failed part and anything after it left empty.
                value = URLEncoder.encode(entry.getValue(), "utf-8");
            } catch (Exception e) {
                ApproachLogger.errorWithException("URLUtil", "param encode failed.", e);
            }
            // Pairs are joined with "&" in the map's iteration order; an empty map yields "".
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(key).append("=").append(value);
        }
        return query.toString();
    }

    public static boolean isUri(String value) {
        try {
            // A relative string such as "page/1" has no scheme and gives false.
            return Uri.parse(value).getScheme() != null;
        }
        catch (NullPointerException e) {}
        return false;
    }
}

/*
 * Converts cookie strings between a Java list and JSON array text. It also finds a cookie in a
 * list by the name, domain and path parsed out of each string. Failures to build or parse JSON are
 * logged under the YJACookieLibrary tag and become a null string or an empty list instead of an
 * exception.
 */
package app.acookie.domain;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;

public final class CookieUtils {
    public static final CookieUtils INSTANCE = new CookieUtils();

    /**
     * Returns the list as JSON array text, or null when a JSONException is raised.
     */
    public final String toJsonString(List<String> cookieList) {
        String result;
        Intrinsics.checkNotNullParameter(cookieList, "cookieList");
        try {
            JSONArray list = new JSONArray();
            for (String cookie : cookieList) {
                list.put(cookie);
            }
            result = list.toString();
        } catch (Exception e) {
            // Only a JSONException is handled; anything else is passed on.
            if (!(e instanceof JSONException)) {
                throw e;
            }
            String message = "Failed to create cookies string from cookie list.";
            Intrinsics.checkNotNullParameter(message, "msg");
            Log.w("YJACookieLibrary", message);
            result = null;
        }
        return result;
    }

    /**
     * A null, empty or malformed input yields an empty list, and a malformed one is also logged.
     */
    public final List<String> parseCookieList(String cookies) {
        List<String> result;
        if (cookies == null || cookies.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<String> linkedList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(cookies);
            int size = jsonArray.length();
            for (int idx = 0; idx < size; idx++) {
                String element = jsonArray.getString(idx);
                Intrinsics.checkNotNullExpressionValue(element, "cookie");
                linkedList.add(element);
            }
            result = linkedList;
        } catch (JSONException e) {
            String message = "Failed to create cookie list from cookies.";
            Intrinsics.checkNotNullParameter(message, "msg");
            Log.w("YJACookieLibrary", message);
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Returns the index of the first element whose name, domain and path all equal those of the
     * given cookie, or -1 if there is none. Attributes that are absent on either side compare as
     * empty strings. So A=1; Domain=x.com does not match A=2; Domain=x.com; Path=/, because one
     * path is empty and the other is /.
     */
    public final int indexOfCookie(List<String> cookieList, String cookie) {
        Intrinsics.checkNotNullParameter(cookieList, "cookieList");
        Intrinsics.checkNotNullParameter(cookie, "cookie");
        Map<String, String> target = parseCookieAttributes(cookie);
        String name = target.get("name");
        if (name == null) {
            name = "";
        }
        String domain = target.get("domain");
        if (domain == null) {
            domain = "";
        }
        String path = target.get("path");
        String targetPath = path != null ? path : "";
        Iterator<String> it = cookieList.iterator();
        int index = 0;
        while (true) {
            while (it.hasNext()) {
                Map<String, String> item = parseCookieAttributes(it.next());
                if (Intrinsics.areEqual(item.get("name"), name) && Intrinsics.areEqual(item.get("domain"), domain) && Intrinsics.areEqual(item.get("path"), targetPath)) {
                    return index;
                }
                index += 1;
            }
            return -1;
        }
    }

    /**
     * Returns the first capture group of the first match, or null when nothing matches.
     */
    public final String extractGroup(Regex regex, String input) {
        MatchResult match = regex.find(input, 0);
        if (match == null || match.getGroupValues().size() != 2) {
            return null;
        }
        return match.getGroupValues().get(1);
    }

    /**
     * The name is everything before the first '=', or empty if there is no '='. For A=1;
     * Domain=.example.com; Path=/ the map holds name A, domain .example.com and path /.
     */
    public final Map<String, String> parseCookieAttributes(String cookie) {
        Intrinsics.checkNotNullParameter(cookie, "cookie");
        int equalIndex = StringsKt.indexOf(cookie, "=", 0, false);
        String str = "";
        String name = equalIndex != -1 ? cookie.substring(0, equalIndex) : str;
        Intrinsics.checkNotNullExpressionValue(name, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        String domain = extractGroup(DOMAIN_REGEX, cookie);
        if (domain == null) {
            domain = str;
        }
        String path = extractGroup(PATH_REGEX, cookie);
        if (path != null) {
            str = path;
        }
        return MapsKt.mapOf(TuplesKt.to("name", name), TuplesKt.to("domain", domain), TuplesKt.to("path", str));
    }

    /**
     * Each capture takes one character and then runs up to the next ';' or '$'. The match is
     * case-sensitive, so a lowercase domain= attribute is treated as absent.
     */
    public static final Regex DOMAIN_REGEX = new Regex("Domain=(.[^;$]*)");
    public static final Regex PATH_REGEX = new Regex("Path=(.[^;$]*)");
}

/*
 * Pulls the theme ID and theme name out of a URL, returning "" rather than null when either is
 * absent.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParser {
    public static String getThemeId(String url) {
        // The ID needs word characters after /realtime/search/theme/ followed by '?', so a URL
        // without a query string yields "".
        Pattern pattern = Pattern.compile("/realtime/search/theme/(\\w+)\\?");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    public static String getThemeName(String url) {
        Uri uri = Uri.parse(url);
        String themeName = uri.getQueryParameter("thname");
        if (themeName != null) {
            return themeName;
        }
        return "";
    }
}

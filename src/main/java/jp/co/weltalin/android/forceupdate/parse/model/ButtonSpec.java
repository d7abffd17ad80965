/*
 * Parses one dialog button from JSON into a title, a type and an optional url. A button of type
 * "link" must carry a url that isValidUrl accepts: any non-empty url normally, or only one
 * matching a scheme pattern in strict mode.
 */
package jp.co.weltalin.android.forceupdate.parse.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アップデートダイアログ上で表示されるボタンに関するデータクラスです。
 */
public class ButtonSpec {

    final static String TYPE_LINK = "link";

    public final String title;
    public final String type;
    public final String url;

    public ButtonSpec(String title, String url, String type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    /**
     * A missing or JSON-null "title" or "type" gives null instead of throwing. An absent "url"
     * becomes null, which a "link" button then rejects with a JSONException.
     */
    public static ButtonSpec fromJson(JSONObject json, boolean isStrictMode) throws JSONException {
        if (json == null || json.isNull("title") || json.isNull("type")) {
            return null;
        }
        String title = json.getString("title");
        String type = json.getString("type");
        String url = json.isNull("url") ? null : json.getString("url");
        if (type.equals(TYPE_LINK) && !isValidUrl(url, isStrictMode)) {
            throw new JSONException("You must set valid url link if you use type \"" + TYPE_LINK + "\".");
        }
        return new ButtonSpec(title, url, type);
    }

    /**
     * In strict mode the url must begin with a listed scheme and "://". Its last character must
     * come from the narrower final class, so a url ending in '.', '?', ',' or ':' fails. A scheme
     * with "://" and nothing after it also fails.
     */
    static boolean isValidUrl(String url, boolean isStrictMode) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        if (!isStrictMode) {
            return true;
        }
        // http://, https:// などのプロトコルで始まり、最後に有効な１文字で終わっている場合のみ、有効とみなす
        String regex = "^(https?|market|grpcs|ftp|file|gopher|telnet|whois|news)"
                + "://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        return m.matches();
    }

}

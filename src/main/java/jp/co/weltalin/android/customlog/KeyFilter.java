package jp.co.weltalin.android.customlog;

import java.util.regex.Pattern;

/**
 * パラメータキーの検証
 * <ul>
 * <li>アプリが付けるキーは英数字と "_" の32文字以内で、先頭は "_" 以外 ("_" で始まるキーはSDKが付ける)</li>
 * <li>リンクのパラメータには、それに加えて表示位置 "_cl_position" を付けられる</li>
 * <li>イベントのパラメータには、SDKが送るイベントで使うキー (viewtime, scrnpos) を付けられない</li>
 * </ul>
 */
class KeyFilter {
    private static final Pattern KEY = Pattern.compile("[A-Za-z0-9][A-Za-z0-9_]{0,31}");

    static boolean isValidKey(String key) {
        return key != null && KEY.matcher(key).matches();
    }

    static boolean isValidLinkParamKey(String key) {
        return "_cl_position".equals(key) || isValidKey(key);
    }

    static boolean isValidEventKey(String key) {
        return !"viewtime".equals(key) && !"scrnpos".equals(key);
    }
}

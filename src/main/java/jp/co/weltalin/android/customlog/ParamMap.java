package jp.co.weltalin.android.customlog;

import java.util.HashMap;

/**
 * ログに渡す連想配列 (モジュール、リンク、ページのパラメータ)
 */
public class ParamMap extends HashMap<String, Object> {
}

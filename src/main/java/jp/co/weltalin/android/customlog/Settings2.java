/*
 * One eagerly made instance whose three values apply() overwrites and the getters read; every
 * access locks that instance.
 */
package jp.co.weltalin.android.customlog;

import java.util.Properties;

/**
 * start() で渡された設定のうち、送信側 (CustomLogSender) が参照する値
 */
class Settings2 {
    private static final Settings2 instance = new Settings2();

    private String hierarchyId = "";
    private boolean debugEnabled;
    private boolean debugViewEnabled;

    static Settings2 getInstance() {
        return instance;
    }

    /**
     * CONFIG_KEY_HIERARCHY_ID: アプリ共通のhierarchyId (数値文字列)、
     * CONFIG_KEY_CONSOLE_LOG: "1" でデバッグ出力、CONFIG_KEY_DEBUG_VIEW: "1" で画面へのデバッグ表示
     */
    synchronized void apply(Properties prop) {
        // A missing key leaves an empty string.
        hierarchyId = prop.getProperty("CONFIG_KEY_HIERARCHY_ID", "");
        // Only the exact string "1" turns a flag on; "true" leaves it off.
        debugEnabled = "1".equals(prop.getProperty("CONFIG_KEY_CONSOLE_LOG"));
        debugViewEnabled = "1".equals(prop.getProperty("CONFIG_KEY_DEBUG_VIEW"));
    }

    synchronized String getHierarchyId() {
        return hierarchyId;
    }

    synchronized boolean isDebugEnabled() {
        return debugEnabled;
    }

    synchronized boolean isDebugViewEnabled() {
        return debugViewEnabled;
    }
}

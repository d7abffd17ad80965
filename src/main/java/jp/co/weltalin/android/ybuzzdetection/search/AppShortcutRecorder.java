/*
 * Declares the shortcut-recording operations (init, counting favorites and rail delays, syncing
 * rail history, removing rails) that AppShortcutRecorderApi25 and AppShortcutRecorderNoop
 * override. Get instances through AppShortcutRecorderApi25.getInstance, because each method here
 * throws NullPointerException when a subclass does not override it.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.Context;

import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.model.DelayData;
import jp.co.weltalin.android.ybuzzdetection.model.RailConvertData;

/**
 * ショートカットを更新するやつ
 */
public class AppShortcutRecorder {

    public void updateRailHistory(List<RailConvertData> routes) {
        throw new NullPointerException();
    }

    public void recordFavorite(String title) {
        throw new NullPointerException();
    }

    public void recordRailDelay(DelayData dd) {
        throw new NullPointerException();
    }

    /**
     * コンテキストを取る
     *
     * @param context アプリコンテキスト
     */
    public void init(Context context) {
        throw new NullPointerException();
    }

    public void removeRails(String[] ids, String[] names) {
        throw new NullPointerException();
    }
}

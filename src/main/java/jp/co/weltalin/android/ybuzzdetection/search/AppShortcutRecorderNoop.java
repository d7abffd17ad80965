/*
 * Handles shortcut recording on platforms below API 25, where AppShortcutRecorderApi25.getInstance
 * returns this class. Every operation, including init, is overridden to do nothing, so callers can
 * invoke them without checking the platform or touching ShortcutManager.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.Context;

import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.model.DelayData;
import jp.co.weltalin.android.ybuzzdetection.model.RailConvertData;

public class AppShortcutRecorderNoop extends AppShortcutRecorder {
    @Override
    public void updateRailHistory(List<RailConvertData> routes) {
        // Noop
    }

    @Override
    public void recordFavorite(String title) {
        // Noop
    }

    @Override
    public void recordRailDelay(DelayData dd) {
        // Noop
    }

    @Override
    public void init(Context context) {
        // Noop
    }

    @Override
    public void removeRails(String[] ids, String[] names) {
        // Noop
    }
}

/*
 * Parsed push history as a list of lists, where each inner list is one date group of
 * NotificationData.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.push;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.NotificationData;

/**
 * プッシュ履歴。entry は日付ごとのグループの一覧です。
 */
public class PushHistoryApiDataModel {
    private Head head;
    /**
     * The list starts empty, so an absent entry key yields no groups.
     */
    private List<List<NotificationData>> entry = new ArrayList<>();

    public List<List<NotificationData>> getEntry() {
        return entry;
    }

    public static class Head {
        private int updated;
        private int totalResultsAvailable;
    }
}

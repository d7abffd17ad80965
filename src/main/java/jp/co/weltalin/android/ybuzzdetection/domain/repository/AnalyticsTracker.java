/*
 * Defines how screens send custom logs. An instance gets a page id and then logs views, clicks and
 * events under it, while the static helpers handle screen lifetimes and widget impressions
 * directly through the customlog SDK. onActivityStart and onActivityStop must be paired per
 * Activity, because ActivityPages keeps one page sender per started screen and ends that page only
 * when the same Activity stops.
 */
package jp.co.weltalin.android.ybuzzdetection.domain.repository;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import jp.co.weltalin.android.customlog.CustomLogSender;
import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;

/**
 * 画面のカスタムログ (ビュー、クリック、イベント) の送信。
 * 各画面は1つのページID (setPageId) の下でログを送る。
 */
public interface AnalyticsTracker {

    /**
     * 以後のログのページID (数値文字列)。ページが変わると画面のセッションも新しくなる
     */
    void setPageId(String pageId);

    /**
     * ビューログ
     *
     * @param links  画面のリンク一覧 (ScreenItemFactory が作る)。null ならリンクなし
     * @param params ページのパラメータ
     */
    void logView(ParamList<ParamMap> links, HashMap<String, String> params);

    void logClick(String section, String link);

    void logClickWithPosition(String section, String link, int position);

    /**
     * @param params null ならパラメータなし
     */
    void logEvent(String action, HashMap<String, String> params);

    /**
     * 画面の表示開始: アプリの最初の画面なら開始 (start) イベント、続いてページ表示開始時刻を送る
     */
    static void onActivityStart(Activity activity) {
        ActivityPages.start(activity);
    }

    /**
     * 画面の表示終了: ページ表示終了時刻を送り、溜まったログを送信する
     */
    static void onActivityStop(Activity activity) {
        ActivityPages.stop(activity);
    }

    /**
     * ウィジェットの表示 (インプレッション) を、ウィジェット1つを1リンクとして送る
     *
     * @param widgetType   ウィジェットの種類 ("2x1", "4x2" など)
     * @param appWidgetIds 表示中のウィジェットID
     */
    static void logImpression(String widgetType, int[] appWidgetIds) {
        // Builds one link map per widget id and puts the id in _cl_position, so
        // logImpression("2x1", {5, 9}) sends two links with positions "5" and "9"; an empty array
        // still sends an empty list.
        ArrayList<HashMap<String, String>> impressions = new ArrayList<HashMap<String, String>>();
        for (int appWidgetId : appWidgetIds) {
            HashMap<String, String> impression = new HashMap<String, String>();
            impression.put("_cl_module", "widget");
            impression.put("_cl_link", widgetType);
            impression.put("_cl_position", String.valueOf(appWidgetId));
            impressions.add(impression);
        }
        CustomLogSender sender = new CustomLogSender(null, "");
        sender.addImpressions(impressions);
        sender.sendLastViewTime();
    }
}

/**
 * 表示中の画面ごとのページ時間の送信元
 */
final class ActivityPages {
    /**
     * Weak keys let a destroyed Activity that never reached onActivityStop drop out of the map
     * instead of being kept alive by it.
     */
    private static final Map<Activity, CustomLogSender> senders = new WeakHashMap<Activity, CustomLogSender>();

    private ActivityPages() {
    }

    static synchronized void start(Activity activity) {
        // An empty map means no screen is between start and stop, so a start after every screen
        // has stopped opens a new session as well.
        if (senders.isEmpty()) {
            CustomLogSender.startSession(activity, null, null);
        }
        CustomLogSender sender = new CustomLogSender(activity, "");
        senders.put(activity, sender);
        sender.sendPageStart();
    }

    static synchronized void stop(Activity activity) {
        // A stop without a matching start finds no sender and sends nothing.
        CustomLogSender sender = senders.remove(activity);
        if (sender != null) {
            sender.sendPageEnd();
        }
    }
}

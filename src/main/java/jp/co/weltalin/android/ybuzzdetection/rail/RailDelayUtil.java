/*
 * Helpers for showing rail delays. isRecentDelay lets through only delay records from a fixed code
 * list that were updated in the last 30 minutes, and mergeDelays pairs each registered rail with
 * its delay record or with a "no delay" placeholder. The intent helpers build broadcasts aimed at
 * the rail widget provider and send them. The public dateFormat is also the parser isRecentDelay
 * uses for delay timestamps.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.model.DelayContentData;
import jp.co.weltalin.android.ybuzzdetection.model.DelayData;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.widget.YBuzzDetectionWidgetRailProvider;

/**
 * 遅延情報表示の際に共通となる処理を提供するクラス
 */
public class RailDelayUtil {

    /**
     * Only delays whose lineCode appears here pass isRecentDelay, matched by exact string
     * equality.
     */
    private static final String[] lineCodes = {
            "000200010001",
            "000200010003",
            "000200010004",
    };

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPANESE);

    /**
     * この遅延情報を表示するべきかどうか
     *
     * 対象の路線であり、かつ30分以内の情報であれば表示する
     *
     * @param data 表示する遅延情報
     * @return 表示する設定にするべきであればtrue
     */
    public static boolean isRecentDelay(DelayData data) {
        if (data.lineCode == null) {
            return false;
        }
        if (!Arrays.asList(lineCodes).contains(data.lineCode)) {
            return false;
        }
        final Calendar delayedAt = Calendar.getInstance();
        try {
            // A timestamp that does not follow "yyyy-MM-dd HH:mm:ss" is printed and the delay is
            // hidden.
            delayedAt.setTime(dateFormat.parse(data.displayFlagUpdatedTime));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        final Calendar threshold = Calendar.getInstance();
        // Example: updated at 10:00; at 10:29 the threshold is 9:59 and the delay shows, at 10:31
        // it is 10:01 and it does not; a record exactly 30 minutes old compares equal and is
        // hidden.
        threshold.add(Calendar.MINUTE, -30);
        return delayedAt.compareTo(threshold) > 0 ? true : false;
    }

    /**
     * 登録済みの路線と遅延情報を結合し、表示用の遅延情報の一覧に変換する
     *
     * @param context コンテキスト
     * @param contentData 遅延情報
     * @param railList 登録済みの路線の一覧
     * @return 表示用の遅延情報の一覧
     */
    public static List<DelayData> mergeDelays(Context context, DelayContentData contentData, List<RailData> railList) {
        final List<DelayData> allList = new ArrayList<>();
        List<DelayData> realList = new ArrayList<>();
        if (contentData != null) {
            realList = contentData.getRailDelayDataList();
        }
        // The result has one entry per registered rail in railList order; delays for unregistered
        // rails are dropped, and a null contentData gives every rail a placeholder.
        if (railList.size() > 0) {
            // 遅延情報と登録済み路線を突き合わせ、表示するデータを確定させる
            for (RailData rail : railList) {
                DelayData linkedDelay = null;
                for (DelayData realData : realList) {
                    if (rail.getRailId().equals(realData.getRailId())) {
                        // The first delay with the same rail id wins, and its clone(), not the
                        // record itself, is the one marked registered and linked to the rail.
                        linkedDelay = realData.clone();
                        break;
                    }
                }
                if (linkedDelay == null) {
                    linkedDelay = createDelayData(context, rail);
                }
                linkedDelay.registered = true;
                linkedDelay.railData = rail;
                allList.add(linkedDelay);
            }
        }
        return allList;
    }

    /**
     * ブロードキャストインテントを作成する
     *
     * @param context コンテキスト
     * @param action 任意のアクション名
     * @return 作成したインテント
     */
    public static PendingIntent createBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, YBuzzDetectionWidgetRailProvider.class);
        intent.setAction(action);

        // Request code 0 with FLAG_UPDATE_CURRENT makes calls with the same action return the same
        // PendingIntent, updated in place; FLAG_IMMUTABLE keeps whoever holds it from changing the
        // intent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * ブロードキャストのためのMutableのPendingIntentを生成する
     *
     * @param context コンテキスト
     * @param action 対象のアクション
     * @return 生成したPendingIntent
     */
    public static PendingIntent createMutableBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, YBuzzDetectionWidgetRailProvider.class);
        intent.setAction(action);

        int flags;
        // FLAG_MUTABLE exists from API 31, where a mutability flag must be given; on earlier
        // versions PendingIntents are mutable by default.
        if (Build.VERSION.SDK_INT >= 31) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    /**
     * 遅延情報のモデルを作成する
     *
     * @param context コンテキスト
     * @param linkedRail 該当の路線に結びつけられるデータ
     * @return 作成したモデル
     */
    private static DelayData createDelayData(Context context, RailData linkedRail) {
        DelayData linkedDelay = new DelayData();
        linkedDelay.setRailName(linkedRail.railName);
        linkedDelay.setRailId(linkedRail.getRailId());
        linkedDelay.delayStatus = context.getString(R.string.widget_rail_delay_status_none);
        linkedDelay.delayed = false;
        return linkedDelay;
    }

    /**
     * ブロードキャストを送信する
     *
     * @param context コンテキスト
     * @param action 任意のアクション名
     */
    public static void sendBroadcast(Context context, String action) {
        try {
            createBroadcastIntent(context, action).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}

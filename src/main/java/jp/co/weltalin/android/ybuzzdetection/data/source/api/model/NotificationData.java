/*
 * One push-history item as parsed from JSON, with display helpers that turn the epoch-second start
 * time into an HH:mm string and map the type string to one of three drawable icons.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.api.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.weltalin.android.ybuzzdetection.R;

/**
 * プッシュ履歴の1件
 */
public class NotificationData {
    private String title;
    private String caption;
    private String detail;
    private String url;
    private String imageUrl;
    /** 通知の種類（rail, watch, neta, b ...） */
    private String type;
    /** 配信時刻（エポック秒） */
    private long startTime;
    /** 日付見出し */
    private String dateLabel;

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDateString() {
        return dateLabel;
    }

    /**
     * 配信時刻（HH:mm）
     */
    public String getTimeString() {
        // Seconds are multiplied by 1000L because Date takes milliseconds, and the formatter uses
        // the device time zone, so startTime 0 formats as 09:00 on a device set to UTC+9.
        return new SimpleDateFormat("HH:mm", Locale.JAPANESE).format(new Date(startTime * 1000L));
    }

    /**
     * 種類のアイコン。路線、ウォッチ、それ以外（話題）の3つ
     */
    public int getIconResIdFromType() {
        // Putting the constant first handles a null type, which falls through to the buzz icon
        // just like neta or b.
        if ("rail".equals(type)) {
            return R.drawable.ic_push_rail;
        }
        if ("watch".equals(type)) {
            return R.drawable.ic_push_watch;
        }
        return R.drawable.ic_push_buzz;
    }
}

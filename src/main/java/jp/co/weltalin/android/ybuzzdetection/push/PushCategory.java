/*
 * Wraps the type string of an incoming push and derives from it the notification channel, a
 * notification ID and a negative category code.
 */
package jp.co.weltalin.android.ybuzzdetection.push;

/**
 * プッシュのカテゴリ
 */
public class PushCategory {

    private final String type;

    PushCategory(String type){
        this.type = type;
    }

    public String getChannelId() {
        // Only neta, rail and watch have their own channels; any other type, including sports,
        // entame and animegame, goes to the big buzz channel.
        switch (type) {
            case "neta":
                return CHANNEL_NETA;
            case "rail":
                return CHANNEL_RAIL;
            case "watch":
                return CHANNEL_WATCH;
            default:
                return CHANNEL_BIG_BUZZ;
        }
    }

    public int getNotificationId(String str) {
        // The listed types use the string's hash directly, while watch and every other type prefix
        // it, so rail ID "12" gives "rail12".hashCode(), which keeps it apart from watch theme
        // "12".
        if (type.equals("b") || type.equals("i") || type.equals("neta") || type.equals("sports") || type.equals("entame") || type.equals("animegame")) {
            return str.hashCode();
        }
        if (type.equals("watch")) {
            return ("watch" + str).hashCode();
        }
        return ("rail" + str).hashCode();
    }

    public int getTypeCode() {
        // Unlisted types, including rail and b, fall back to -1, the big buzz code.
        switch (type) {
            case "neta":
                return TYPE_NETA;
            case "watch":
                return TYPE_WATCH;
            case "sports":
                return TYPE_SPORTS;
            case "entame":
                return TYPE_ENTAME;
            case "animegame":
                return TYPE_ANIMEGAME;
            default:
                return TYPE_BIG_BUZZ_NEWS;
        }
    }

    public String getType() {
        return type;
    }

    public Boolean isRail() {
        return type.equals("rail");
    }

    public Boolean isWatch() {
        return type.equals("watch");
    }

    public static final String CHANNEL_BIG_BUZZ = "100_buzz";
    public static final String CHANNEL_NETA = "200_neta";
    public static final String CHANNEL_WATCH = "300_watch";
    public static final String CHANNEL_KEY_WORD = "400_keyword";
    public static final String CHANNEL_RAIL = "500_delay";

    private static final int TYPE_BIG_BUZZ_NEWS = -1;
    private static final int TYPE_SPORTS = -2;
    private static final int TYPE_NETA = -3;
    private static final int TYPE_ENTAME = -4;
    private static final int TYPE_ANIMEGAME = -5;
    private static final int TYPE_WATCH = -6;

}

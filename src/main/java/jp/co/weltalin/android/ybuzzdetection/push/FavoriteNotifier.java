/*
 * Posts local notifications for a favourite keyword, one kind for a traffic spike and one for new
 * results, each opening TopActivity on the keyword's realtime search page. A caller is expected to
 * check isBurstNotifiable or isNewNotifiable on a FavoriteItem and then call the matching notify
 * method; the checks read only the item and the clock, and the notify methods post without
 * checking again. Both notify methods build the same set of intent extras and post on the keyword
 * channel under an ID offset from the favourite's ID. Each then logs a receive event through
 * PushManager with the same title and type strings.
 */
package jp.co.weltalin.android.ybuzzdetection.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.SearchUrlBuilder;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;

/**
 * Holds no state besides the context, so one instance can serve any number of favourites.
 */
public class FavoriteNotifier {

    private final Context context;

    public FavoriteNotifier(Context context) {
        this.context = context;
    }

    /**
     * The realtime search page of the keyword, with the push referrer.
     */
    private String buildSearchUrl(String searchWord) {
        return new SearchUrlBuilder.Builder(searchWord, "rts_bz_and_push").setPoEnabled(false).build().buildUrl();
    }

    /**
     * スパイクがあったキーワードのお気に入りのキーワードを引数に呼ばれる
     * @param favorite スパイクがあったキーワードのお気に入り情報
     */
    public void notifyFavoriteBurst(FavoriteItem favorite) {
        final String searchWord = favorite.getQuery();
        // On API 26 and later the keyword channel must already exist, as
        // createNotificationChannels2 creates it, or the system does not show the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                PushCategory.CHANNEL_KEY_WORD);
        // The title is formatted from the keyword and reused as content title, ticker, intent
        // extra and logged title, so all four agree.
        String notifyTitle = context.getString(R.string.notification_favorite_spike, searchWord);
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent topActivityIntent = new Intent(context, TopActivity.class);
        topActivityIntent.setAction(Intent.ACTION_VIEW);
        topActivityIntent.putExtra("local", 2);
        topActivityIntent.putExtra("url", buildSearchUrl(searchWord));
        topActivityIntent.putExtra("favorite_id", favorite.getId());
        topActivityIntent.putExtra("title", notifyTitle);
        // The type string here is the same one passed to sendReceiveEvent at the end, so
        // TopActivity and the analytics event see one value.
        topActivityIntent.putExtra("type", "favorite_burst");
        // Burst and new notifications for one favourite use request codes offset like their
        // notification IDs, so each keeps its own PendingIntent and its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, favorite.getId() + 100,
                topActivityIntent, getPendingIntentFlags());
        builder.setSmallIcon(R.drawable.ic_status_bar_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        builder.setContentTitle(notifyTitle);
        builder.setTicker(notifyTitle);
        builder.setContentText(context.getString(R.string.notification_favorite_see_details));
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));
        // Posting under the offset ID means a later burst for the same favourite replaces the one
        // shown instead of stacking; with favourite ID 7 the burst is posted as 107 and the
        // new-results notification as 207, so the two kinds can be shown side by side.
        notificationManager.notify(favorite.getId() + 100, builder.build());
        PushManager.getInstance().sendReceiveEvent(context, notifyTitle, "favorite_burst");
    }

    /**
     * API に渡されるお気に入りキーワード情報から、通知が可能であれば true を返す
     * 値は以下の条件により動的に変化するので使用タイミングでの評価値が必要
     * @param favorite お気に入り
     */
    public Boolean isBurstNotifiable(FavoriteItem favorite) {

        // An item whose active value equals AppWidgetManager.INVALID_APPWIDGET_ID is refused here
        // and in isNewNotifiable alike.
        if (favorite.getActive() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return false;
        }

        // Notification types 3 and 1 block bursts, while isNewNotifiable blocks 3 and 0 instead,
        // so a type outside 0, 1 and 3, such as 2, passes both type checks.
        if (favorite.getNotificationType() == 3) {
            return false;
        }

        if (favorite.getNotificationType() == 1) {
            return false;
        }

        // The clock is taken in whole epoch seconds to compare with getNextNotifyTime: with now at
        // 1000, a next time of 1000 passes and 1001 blocks until a second later.
        int now = (int)(System.currentTimeMillis() / 1000L);
        if (favorite.getNextNotifyTime() > now) {
            return false;
        }

        // Only after every gate above passes does the item's burst flag decide the result.
        return favorite.isBurstDetected();
    }

    /**
     * New > API に渡されるお気に入りキーワード情報から、通知が可能であれば true を返す
     * 値は以下の条件により動的に変化するので使用タイミングでの評価値が必要
     * @param favorite お気に入り
     */
    public Boolean isNewNotifiable(FavoriteItem favorite) {

        if (favorite.getActive() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return false;
        }

        if (favorite.getNotificationType() == 3) {
            return false;
        }

        if (favorite.getNotificationType() == 0) {
            return false;
        }

        // At least two results are needed: a count of 1 returns false and 2 returns true. Unlike
        // the burst check, no next-notify time or burst flag is consulted.
        return (favorite.getResultsCount() >= 2);
    }

    /**
     * Newを通知
     * @param favorite　お気に入り
     */
    public void notifyFavoriteNew(FavoriteItem favorite) {
        final String searchWord = favorite.getQuery();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                PushCategory.CHANNEL_KEY_WORD);
        String notifyTitle = context.getString(R.string.notification_favorite_new, searchWord);
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent topActivityIntent = new Intent(context, TopActivity.class);
        topActivityIntent.setAction(Intent.ACTION_VIEW);
        topActivityIntent.putExtra("local", 2);
        topActivityIntent.putExtra("url", buildSearchUrl(searchWord));
        topActivityIntent.putExtra("favorite_id", favorite.getId());
        topActivityIntent.putExtra("title", notifyTitle);
        topActivityIntent.putExtra("type", "favorite_new");

        // Offset 200 keeps this PendingIntent apart from the burst one for the same favourite; the
        // notification below is posted under the same number.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                favorite.getId() + 200,
                topActivityIntent,
                getPendingIntentFlags());
        builder.setSmallIcon(R.drawable.ic_status_bar_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        builder.setContentTitle(notifyTitle);
        builder.setTicker(notifyTitle);
        builder.setContentText(context.getString(R.string.notification_favorite_see_details));
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));
        notificationManager.notify(favorite.getId() + 200, builder.build());
        PushManager.getInstance().sendReceiveEvent(context, notifyTitle, "favorite_new");
    }

    /**
     * PendingIntent create 時に使用するフラグを返す
     */
    private int getPendingIntentFlags() {
        // FLAG_UPDATE_CURRENT makes a re-created PendingIntent with the same request code carry
        // the newest extras; FLAG_IMMUTABLE declares mutability, which Android requires from API
        // 31.
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }


}

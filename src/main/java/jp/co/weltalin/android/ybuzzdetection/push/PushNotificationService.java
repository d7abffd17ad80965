/*
 * Turns an incoming push from the push platform into a system notification. dispatchReceive reads
 * the extras into a PushData and its category, which are kept in fields and read by every later
 * step, so the builder methods are valid only after it has run. showPushNotification then tries
 * the image first and posts a big-picture notification if it downloads, otherwise a text
 * notification whose ID depends on the category. A receive event is logged last.
 */
package jp.co.weltalin.android.ybuzzdetection.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.android.ybuzzdetection.util.HttpTask;
import jp.co.weltalin.pushpf.receiver.PushIntentService;

/**
 * Webプッシュプラットフォームの通知サービス
 */
public class PushNotificationService extends PushIntentService {

    /**
     * Set together with pushData in dispatchReceive and reused by the notification methods for the
     * same push; each new push overwrites both.
     */
    private PushCategory category;
    private PushData pushData;

    @Override
    public void onPushReceived(Intent intent) {
    }

    /**
     * Each preference defaults to on; with vibrate and lights on and sound off the result is
     * DEFAULT_VIBRATE | DEFAULT_LIGHTS. From API 26 the channel's settings govern sound and
     * vibration, and these defaults are ignored.
     */
    private int getNotificationDefaults(Context context) {
        int defaults = 0;
        PreferenceManager pref = new PreferenceManager(context);
        if (pref.getBoolean("pref_key_notification_vibrate", true)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (pref.getBoolean("pref_key_notification_sound", true)) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (pref.getBoolean("pref_key_notification_lights", true)) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        return defaults;
    }

    /**
     * 画像をダウンロードする
     *
     * @param urlString 画像のURL
     * @return ダウンロードした画像
     */
    private Bitmap downloadBitmap(String urlString) {
        // Returns null when the status is not 200, when reading throws IOException, or when the
        // stream does not decode; a null result makes the caller fall back to a text notification.
        HttpTask task = new HttpTask(urlString);
        task.connect();
        int status = task.getResponseCode();
        Bitmap ret = null;
        if (status == HttpURLConnection.HTTP_OK) {
            try {
                InputStream is = task.getInputStream();
                Bitmap decoded = BitmapFactory.decodeStream(is);
                is.close();
                ret = decoded;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        task.disconnect();
        return ret;
    }

    /**
     * 通知を作成
     *
     * @param context     コンテキスト
     * @param notifyID    通知ID
     * @param bigPicture  画像(なければnull)
     * @return 通知
     */
    private NotificationCompat.Builder buildNotification(Context context, int notifyID, Bitmap bigPicture) {
        PendingIntent pendingIntent = this.createContentIntent(context, notifyID);
        // The channel comes from the push's category, so sports, entame and animegame pushes land
        // on the big buzz channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, category.getChannelId());
        builder.setDefaults(getNotificationDefaults(context));
        builder.setSmallIcon(R.drawable.ic_status_bar_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        builder.setContentTitle(pushData.getTitle());
        builder.setTicker(pushData.getTitle());
        builder.setContentText(pushData.getDescription());
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentIntent(pendingIntent);
        // Without a picture the expanded view shows the full description; with one, the
        // description becomes the expanded title above the image.
        if (bigPicture == null) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(pushData.getTitle());
            bigTextStyle.bigText(pushData.getDescription());
            builder.setStyle(bigTextStyle);
        } else {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bigPicture);
            bigPictureStyle.setBigContentTitle(pushData.getDescription());
            builder.setStyle(bigPictureStyle);
            builder.setPriority(Integer.MAX_VALUE);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        return builder;
    }

    private PendingIntent createContentIntent(Context context, int notificationId) {
        Intent topActivityIntent = new Intent(context, TopActivity.class);
        topActivityIntent.setAction(Intent.ACTION_VIEW);
        // タイトル
        topActivityIntent.putExtra("title", pushData.getTitle());
        // プッシュの種類
        topActivityIntent.putExtra("type", pushData.getCategory().getType());
        // FCMから
        topActivityIntent.putExtra("fcm", 1);
        // URL
        topActivityIntent.putExtra("url", pushData.getUrl());
        // The request code is the notification ID, so with FLAG_UPDATE_CURRENT a later push with
        // the same ID replaces the earlier intent's extras instead of creating a second intent.
        return PendingIntent.getActivity(context.getApplicationContext(), notificationId,
                topActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 通知
     *
     * @param context      コンテキスト
     * @param notificationId   通知ID
     */
    private void postNotification(Context context, int notificationId) {
        try {
            NotificationCompat.Builder builder = buildNotification(context, notificationId, null);
            // Grouping by type string bundles notifications of one category together.
            builder.setGroup(pushData.getCategory().getType());
            NotificationManager notificationManager
                    = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * プッシュ通知の表示
     *
     * @param context      コンテキスト
     */
    private void showPushNotification(Context context) {
        // An image takes precedence over every category rule, so a rail or watch push with a
        // picture is posted under an ID from its category code, not its rail or theme ID.
        Bitmap bitmap = this.downloadBitmap(pushData.getImageUrl());
        if (bitmap != null) {
            showBigPictureNotification(context, bitmap);
            return;
        }
        int notifyID;
        if (pushData.getCategory().isRail()) {
            // Rail ID "12" gives "rail12".hashCode(), so updates for one line replace each other
            // while different lines stay separate.
            notifyID = category.getNotificationId(pushData.getRailId());
            postNotification(context, notifyID);
            return;
        }
        if (pushData.getCategory().isWatch()) {
            // Watch pushes key on the theme ID in the same way, with a "watch" prefix.
            notifyID = category.getNotificationId(pushData.getThemeId());
            postNotification(context, notifyID);
            return;
        }
        // Other categories get one slot each: a neta push uses "-3".hashCode(), so each new neta
        // push replaces the last.
        notifyID = category.getTypeCode();
        postNotification(context, category.getNotificationId(String.valueOf(notifyID)));
    }

    /**
     * ビッグピクチャ通知
     *
     * @param context      コンテキスト
     * @param bitmap       ビッグピクチャ
     */
    private void showBigPictureNotification(Context context, Bitmap bitmap) {
        // The category code is the PendingIntent request code and its hash is the posted ID; both
        // stay fixed for a category, so a newer picture push replaces the older one.
        int notifyID = category.getTypeCode();
        int messageID = category.getNotificationId(String.valueOf(notifyID));
        try {
            NotificationCompat.Builder builder = buildNotification(context, notifyID, bitmap);
            NotificationManager notificationManager
                    = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(messageID, builder.build());
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    protected void dispatchReceive(Context context, Intent intent) {
        try {
            Bundle data = intent.getExtras();
            // A missing extras bundle or any failure while parsing returns here, so nothing is
            // shown or logged for that push.
            pushData = new PushData(
                    data.getString("type"),
                    data.getString("title"),
                    data.getString("description"),
                    data.getString("url"),
                    data.getString("image-url"),
                    data.getString("rail-id"),
                    data.getString("theme-id")
            );
            category = pushData.getCategory();
        } catch (Exception ex) {
            return;
        }
        showPushNotification(context);
        // Logged after posting is attempted, including when posting failed inside the caught
        // blocks.
        PushManager.getInstance().sendReceiveEvent(context, pushData.getTitle(), pushData.getCategory().getType());
    }
}

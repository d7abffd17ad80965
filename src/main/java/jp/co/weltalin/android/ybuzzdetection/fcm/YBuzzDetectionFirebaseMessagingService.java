/*
 * Receives Firebase Cloud Messaging callbacks. A message with a non-empty data map is copied into
 * an intent and queued to FcmJobIntentService for background handling. A new registration token is
 * stored and then registered through FcmManager. A notification payload alone queues nothing.
 */
package jp.co.weltalin.android.ybuzzdetection.fcm;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.smrtbeat.SmartBeat;

import java.util.Map;

public class YBuzzDetectionFirebaseMessagingService
extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // From message
        String from = "From: " + remoteMessage.getFrom();

        // Data message
        if (remoteMessage.getData().size() > 0) {
            String message = "Message data payload: " + remoteMessage.getData();

            Intent intent = new Intent(this, FcmJobIntentService.class);
            Map<String, String> dataMap = remoteMessage.getData();
            // Only these twelve keys are copied. A missing key becomes a null extra, and any other
            // key in the payload is dropped.
            intent.putExtra("a", dataMap.get("a"));
            intent.putExtra("d", dataMap.get("d"));
            intent.putExtra("i", dataMap.get("i"));
            intent.putExtra("t", dataMap.get("t"));
            intent.putExtra("q", dataMap.get("q"));
            intent.putExtra("s", dataMap.get("s"));
            intent.putExtra("l", dataMap.get("l"));
            intent.putExtra("u", dataMap.get("u"));
            intent.putExtra("p", dataMap.get("p"));
            intent.putExtra("n", dataMap.get("n"));
            intent.putExtra("thid", dataMap.get("thid"));
            intent.putExtra("btid", dataMap.get("btid"));

            try {
                // JobIntentService expects the same job ID on every enqueue for a given service
                // class. Failures are logged to SmartBeat instead of thrown, so that message goes
                // unhandled.
                JobIntentService.enqueueWork(this, FcmJobIntentService.class, 3, intent);
            } catch (Exception e) {
                SmartBeat.logHandledException(this, e);
            }
        }

        // Notification message
        if (remoteMessage.getNotification() != null) {
            String notificationBody = "Message Notification Body: " + remoteMessage.getNotification().getBody();
        }
    }

    @Override
    public void onNewToken(String s) {
        FcmManager manager = new FcmManager(this);

        String regID = "regID:" + s;
        // The token is stored before registration is started.
        manager.saveToken(s);
        manager.register();
    }
}

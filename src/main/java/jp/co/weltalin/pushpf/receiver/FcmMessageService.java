package jp.co.weltalin.pushpf.receiver;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.pushpf.PushManager;
import jp.co.weltalin.pushpf.util.ErrorCallback;
import jp.co.weltalin.pushpf.util.Logger;
import jp.co.weltalin.pushpf.util.PushException;

/**
 * Service for receive from FCM and dispatch to {@link PushBroadcastReceiver}
 */
public class FcmMessageService extends FirebaseMessagingService {
    private static final String TAG = FcmMessageService.class.getSimpleName();

    public void onNewTokenInPushSDK(String s) {
        Logger.verbose(TAG, "onNewTokenInPushSDK called");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.verbose(TAG, "onMessageReceived start");

        // Messages are dropped while getToken returns null or an empty string.
        PushManager pushManager = PushManager.getInstance();
        String consumerUri = pushManager.getToken();
        if(consumerUri == null || consumerUri.isEmpty()){
            Logger.warn(TAG,"consumeruri is not set. received message is ignored.");
            return;
        }

        // To forwarding a message to PushBroadcastReceiver (FCM -> this service -> PushBroadcastReceiver)
        Bundle bundle = new Bundle();
        // Each data entry becomes a String extra under the same key, so receivers read payload
        // fields straight from the intent extras.
        Map<String, String> data = new HashMap<>(remoteMessage.getData());
        for(String key : data.keySet()) {
            bundle.putString(key, data.get(key));
        }

        Intent intent = new Intent();
        // setPackage limits delivery to receivers in this app. The action must match the string
        // that PushBroadcastReceiver and PushIntentService check.
        intent.setPackage(getPackageName());
        intent.setAction("jp.co.weltalin.pushpf.RECEIVE");
        intent.putExtras(bundle);
        sendBroadcast(intent, null);

        Logger.verbose(TAG, "onMessageReceived end");
    }

    @Override
    public void onNewToken(String token) {
        Logger.verbose(TAG, "onNewToken start.");

        PushManager pushManager = PushManager.getInstance();
        // When isSubscribed is true for this token, neither updateToken nor onNewTokenInPushSDK
        // runs.
        if(pushManager.isSubscribed(token)) {
            Logger.verbose(TAG, "updateToken and onNewTokenInPushSDK have been skipped (because the token has been unregistered in updateToken)");
            return;
        }
        // update server with the new token regardless of whether a token was saved before.
        boolean hasNotExistingToken;
        // The stored token is read before updateToken runs, so the flag reflects the state at the
        // start of this call.
        String previousToken = pushManager.getToken();
        if(previousToken == null || previousToken.isEmpty()) {
            hasNotExistingToken = true;
        }
        else {
            hasNotExistingToken = false;
        }
        // This runs whether or not a token was stored. The callback only logs, and a null e means
        // success.
        pushManager.updateToken(token, new ErrorCallback() {
            @Override
            public void onError(PushException e) {
                if (e != null) {
                    Logger.error(TAG, "failed to update consumeruri on PushPF: " + e.getMessage());
                }
            }
        });

        // onNewTokenInPushSDK()
        if(hasNotExistingToken) {
            // token has not been saved in PushManager yet.
            Logger.verbose(TAG, "onNewTokenInPushSDK has been skipped (because the token has been unregistered in updateToken)");
            return;
        }
        // This is reached only when a non-empty token was stored before this call.
        onNewTokenInPushSDK(token);
    }

}

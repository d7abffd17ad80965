/*
 * Runs queued push-message work in the background, passing each enqueued intent and the
 * application context to FcmMessageHandler.
 */
package jp.co.weltalin.android.ybuzzdetection.fcm;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public final class FcmJobIntentService extends JobIntentService {
    @Override
    protected void onHandleWork(Intent intent) {
        FcmMessageHandler fcmMessageHandler = new FcmMessageHandler(intent);
        fcmMessageHandler.handle(getApplicationContext());
    }
}

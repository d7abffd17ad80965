/*
 * Keeps this device's FCM token registered with the push subscription service and mirrors it in
 * PushPreferences. updateConsumerUri classifies the stored state with checkRegistrationStatus,
 * then reuses the stored token, re-fetches and updates it, or unregisters and registers from
 * scratch; each path hands the token to the SubscriptionClient. fetchToken turns FCM's
 * asynchronous callback into a blocking call by waiting on the shared lock. The other methods
 * synchronize on that same lock, so registration steps do not interleave. unregister records the
 * replaced token in oldToken, which isTokenChanged reads.
 */
package jp.co.weltalin.pushpf.registration;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;

import jp.co.weltalin.pushpf.PushConfig;
import jp.co.weltalin.pushpf.subscription.SubscriptionClient;
import jp.co.weltalin.pushpf.subscription.SubscriptionClientFactory;
import jp.co.weltalin.pushpf.util.DeviceUtil;
import jp.co.weltalin.pushpf.util.Logger;
import jp.co.weltalin.pushpf.util.PushException;
import jp.co.weltalin.pushpf.util.ServerResponse;

public class RegistrationManager {
    /**
     * Outcome of checkRegistrationStatus: reuse the stored token, do a first-time or reset
     * registration, or refresh against FCM and the server.
     */
    private enum RegistrationStatus {
        GET_TOKEN_STATUS, INIT_START_STATUS, UPDATE_STATUS
    }

    private final static String TAG = "b";
    private SubscriptionClient subscriptionClient;
    private Context context;
    /**
     * Single monitor for all state here; it is also the condition object that the FCM listener
     * notifies.
     */
    private final Object lock = new Object();
    private FirebaseInstanceId instanceId;
    private String oldToken;
    /**
     * Written by the FCM listener and read by fetchToken. Both fields are only touched under lock,
     * which makes the listener's writes visible to the waiting thread.
     */
    private String token;
    private boolean tokenReady;

    public RegistrationManager(Context context, PushConfig config) throws PushException {
        synchronized (lock) {
            if (context == null) {
                String g = "Context must not be null.";
                Logger.error(TAG, g);
                throw new PushException(g);
            }
            subscriptionClient = SubscriptionClientFactory.createClient(context, config);
            if (subscriptionClient == null) {
                String g = "SubscriptionClient failed to build. Please check PushConfig.";
                throw new PushException(g);
            }
            // context must be set before getConsumerUri on the next line, because that reads
            // preferences through it. The client starts with the last stored token, which may be
            // empty.
            this.context = context;
            subscriptionClient.setConsumerUri(getConsumerUri());
            instanceId = FirebaseInstanceId.getInstance();
        }
    }

    /**
     * Returns the current FCM token. It throws PushException if FCM reports failure, throws, or
     * the wait is interrupted before a token arrives.
     */
    private String fetchToken() throws PushException {
        synchronized (lock) {
            Logger.verbose(TAG, "getTokenFromFcm started.");

            // Reset so that a result from an earlier call cannot satisfy this wait.
            token = null;
            tokenReady = false;
            instanceId.getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // The listener can enter this block while the caller is inside fetchToken
                        // because lock.wait() releases the monitor completely, including reentrant
                        // holds from callers such as registerFcm.
                        synchronized (lock) {
                            try {
                                if (!task.isSuccessful()) {
                                    Logger.warn(TAG, "FCM Error: getToken on listener failed.");
                                } else {
                                    token = task.getResult().getToken();
                                }
                            } catch(Exception e) {
                                Logger.warn(TAG, "FCM Error: getToken throws unhandled exception: " + e.getMessage());
                            }
                            // Set on success and on failure, so the waiting loop ends once the
                            // task completes.
                            tokenReady = true;                        
                            lock.notify();
                        }
                    }
                });

            // Block until the listener above has delivered a result.
            try {
                // Waits in a loop rather than once, so a spurious wakeup does not continue before
                // the listener has run.
                while (! tokenReady) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early. token is then still null, so the check below
                // throws.
                Logger.warn(TAG, "getToken Interrupted: " + e.getMessage());
            }
            
            if (token == null) {
                String errMsg = "FCM Error: getToken failed";
                Logger.warn(TAG, errMsg);
                throw new PushException("fcm.getToken failed");
            }

            Logger.debug(TAG, "Device registered, registration ID=" + token);
            Logger.info(TAG, "getTokenFromFcm finished.");
            return token;
        }
    }

    /**
     * Picks the path for updateConsumerUri, checked in this order: missing state gives INIT_START;
     * an app version or Android id that differs from the stored value gives UPDATE; otherwise the
     * access time decides between GET_TOKEN and UPDATE.
     */
    private RegistrationStatus checkRegistrationStatus() {
        synchronized (lock) {
            Integer storedRegVersion = PushPreferences.getRegVersion(context);
            String storedToken = getConsumerUri();
            // On a fresh install regversion defaults to Integer.MIN_VALUE and the consumer URI to
            // "", so either missing key forces a full registration.
            if (storedRegVersion < 0 || storedToken.equals("")) {
                Logger.verbose(TAG, "Registration ID initialized.");
                return RegistrationStatus.INIT_START_STATUS;
            }

            if (PushPreferences.getRegVersion(context) != DeviceUtil.getVersionCode(context)) {
                Logger.verbose(TAG, "App version changed.");
                return RegistrationStatus.UPDATE_STATUS;
            }

            String storedAndId = PushPreferences.getDeviceId(context);
            String currentAndId = DeviceUtil.getAndroidId(context);
            if (!storedAndId.equals(currentAndId)) {
                Logger.verbose(TAG, "Android Device Id changed.");
                return RegistrationStatus.UPDATE_STATUS;
            }

            long currentTime = System.currentTimeMillis();
            // Example: a stored time of 1,000 ms stays GET_TOKEN while currentTime is at most
            // 86,401,000; at 86,401,001 it becomes UPDATE. A stored 0 means the time was never
            // written and always yields UPDATE.
            long previousAccessTime = PushPreferences.getAccessTime(context);
            Logger.debug(TAG, "currentTime: " + currentTime + "; previousAccessTime:" + previousAccessTime);
            // The stored registration stays valid for one day after the last access.
            if (previousAccessTime + 86400000L >= currentTime && previousAccessTime != 0) {
                Logger.verbose(TAG, "Registration ID successfully fetched. No need to update.");
                return RegistrationStatus.GET_TOKEN_STATUS;
            } else {
                Logger.verbose(TAG, "Access time expire.");
                return RegistrationStatus.UPDATE_STATUS;
            }
        }
    }

    /**
     * Fetches a token and records it as the new registration without calling the server's update
     * endpoint. All four preference keys are rewritten, so the next status check returns GET_TOKEN
     * for a day.
     */
    private void registerFcm() throws PushException {
        synchronized (lock) {
            Logger.verbose(TAG, "registerFcm started.");

            String token = fetchToken();
            subscriptionClient.setConsumerUri(token);
            PushPreferences.setConsumerUri(context, token);
            PushPreferences.setRegVersion(context);
            PushPreferences.setDeviceId(context);
            PushPreferences.setAccessTime(context, System.currentTimeMillis());

            Logger.info(TAG, "registerFcm finished.");
        }
    }

    /**
     * Saves the current token in oldToken before deleting the FCM instance id, so the next
     * fetchToken yields a new token. The IOException from deleteInstanceId is wrapped in
     * PushException.
     */
    private void unregister() throws PushException {
        synchronized (lock) {
            try {
                oldToken = fetchToken();
                instanceId.deleteInstanceId();
            } catch (IOException e) {
                Logger.warn(TAG, "FCM Unregister Error: " + e.getMessage());
                throw new PushException(e);
            }

            Logger.verbose(TAG, "RegistrationID has been unregistered.");
        }
    }

    /**
     * Re-fetches the token. Only when it differs from the stored one does it ask the server to
     * replace the old token with the new one before saving it locally.
     */
    private void updateFcmAndPushPf() throws PushException {
        synchronized (lock) {
            Logger.verbose(TAG, "updateFcmAndPushPF started.");

            String storedToken = getConsumerUri();
            // With no stored token there is nothing for the update endpoint to replace, so this
            // falls back to a plain registration.
            if (storedToken.isEmpty()) {
                Logger.info(TAG, "Preference is empty. UpdateToken on PushPF skipped. registerFcm will be called.");
                registerFcm();
                return;
            }
            String token = fetchToken();
            // Same token: no server call is made, but version, device id and access time are
            // rewritten, which restarts the one-day window.
            if (token.equals(storedToken)) {
                Logger.verbose(TAG, "Consumeruri has not changed. UpdateToken on PushPF skipped.");
                subscriptionClient.setConsumerUri(getConsumerUri());
                PushPreferences.setRegVersion(context);
                PushPreferences.setDeviceId(context);
                PushPreferences.setAccessTime(context, System.currentTimeMillis());
                return;
            }
            Logger.info(TAG, "Consumeruri successfully updated on FCM.");

            try {
                // Sends the new token, with the stored token as the old value.
                subscriptionClient.updateConsumerUri(token, storedToken);
                Logger.info(TAG, "Consumeruri has been updated on PushPF.");
            } catch (PushException e) {
                ServerResponse serverResponse = e.response;
                if (serverResponse == null) {
                    Logger.error(TAG, "UpdateToken failed: " + e.getMessage());
                    throw new PushException(e);
                } else if (serverResponse.statusCode == -1009) {
                    Logger.info(TAG, "No record exists in PushPF.");
                } else if (serverResponse.statusCode == -1005) {
                    Logger.info(TAG, "InvalidArgsError from PushPF.");
                } else if (serverResponse.statusCode == -1006) {
                    Logger.info(TAG, "Record already exists in PushPF.");
                } else {
                    Logger.error(TAG, "PushPF updateToken error. Failed to register consumeruri.");
                    throw new PushException(e);
                }
            }
            // Reached after success or a tolerated error; puts the client and preferences on the
            // new token.
            subscriptionClient.setConsumerUri(token);
            PushPreferences.setConsumerUri(context, token);
            PushPreferences.setRegVersion(context);
            PushPreferences.setDeviceId(context);
            PushPreferences.setAccessTime(context, System.currentTimeMillis());

            Logger.info(TAG, "updateFcmAndPushPF finished.");
        }
    }

    /**
     * Reads the stored consumer URI on each call, so it reflects the latest write. It returns ""
     * when none has been stored.
     */
    public String getConsumerUri() {
        synchronized (lock) {
            String consumerUri = PushPreferences.getConsumerUri(context);
            return consumerUri;
        }
    }

    public SubscriptionClient getSubscriptionClient() {
        return subscriptionClient;
    }

    /**
     * Refresh the registration status.
     */
    public void refresh() throws PushException {
        updateConsumerUri(null);
    }

    /**
     * Throws when Google Play services are unavailable. A userid equal to the stored consumer URI
     * skips all further work; otherwise the status check picks one of three paths.
     */
    public void updateConsumerUri(String userid) throws PushException {
        synchronized (lock) {
            if (!DeviceUtil.isGooglePlayServicesAvailable(context)) {
                Logger.warn(TAG, "Google play services is not available.");
                throw new PushException("Google play services is not available.");
            }
            if (getConsumerUri().equals(userid)) {
                // A null value never matches, so the status check below still runs.
                Logger.verbose(TAG, "Consumeruri has not changed. updateConsumeruri skipped.");
                return;
            }

            RegistrationStatus stat = checkRegistrationStatus();
            switch (stat) {
                case INIT_START_STATUS:
                    // unregister discards the current instance id first, so registerFcm stores a
                    // freshly issued token.
                    unregister();
                    registerFcm();
                    break;
                case UPDATE_STATUS:
                    updateFcmAndPushPf();
                    break;
                case GET_TOKEN_STATUS:
                    // Reuse path: only the client is updated. Preferences, including the access
                    // time, are not rewritten, so the stored registration expires one day after
                    // its last write.
                    subscriptionClient.setConsumerUri(getConsumerUri());
                    break;
            }
        }
    }

    public boolean isTokenChanged(String tokenRefreshedFromFcm) {
        synchronized (lock) {
            return tokenRefreshedFromFcm == null || tokenRefreshedFromFcm.equals(oldToken);
        }
    }
}

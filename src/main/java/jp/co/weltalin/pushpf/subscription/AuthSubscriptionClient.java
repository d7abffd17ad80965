/*
 * Subscription client for the bearer-token variant. Requests go to the "/auth/" paths, and headers
 * carry an Authorization bearer token instead of the prod id and app id. The constructor sets
 * appId to null, and setAppId is overridden so later calls do not change it.
 */
package jp.co.weltalin.pushpf.subscription;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.pushpf.util.Logger;

public class AuthSubscriptionClient extends SubscriptionClient {

    public AuthSubscriptionClient(Context context) {
        super(context);
        TAG = AuthSubscriptionClient.class.getSimpleName();
        // The base constructor already dispatched to this override. Calling it again keeps the
        // URLs on the auth paths.
        initUrls();
        appId = null;
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String userAgent = "YahooJAndroidPushPFSDK/5.1.2";
        headers.put("User-Agent", userAgent);
        headers.put("Authorization", "Bearer " + authToken);
        headers.put("Host", getHostHeader());
        // Keep the bearer token out of the log.
        Map<String, String> loggedHeaders = new HashMap<String, String>(headers);
        loggedHeaders.put("Authorization", "Bearer ***");
        Logger.debug("headers: ", loggedHeaders.toString());

        return headers;
    }

    @Override
    protected void initUrls() {
        subscribeUrl = "https://" + getHost() + "/push/v1/sub/auth/";
        unsubscribeUrl = "https://" + getHost() + "/push/v1/unSub/auth/";
        updateTokenUrl = "https://" + getHost() + "/push/v1/subUpdateToken/auth/";
        topicIdsUrl = "https://" + getHost() + "/push/v1/usersTopicid/auth/";
        String updateTopicsUrl = "https://" + getHost() + "/push/v1/subUpdateTopics/auth/";
        String subInfoUrl = "https://" + getHost() + "/push/v2/subInfo/auth/";
        String updateUseridTypeUrl = "https://" + getHost() + "/push/v1/subUpdateUseridType/auth/";
    }

    /**
     * Only logs a warning; appId stays null.
     */
    @Override
    public void setAppId(String appId) {
        Logger.warn(TAG, "SetAppId is unable to use userId for a type of auth is Auth.");
    }
}

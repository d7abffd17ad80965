/*
 * Subscription client for the unauthenticated variant. It uses the "/noauth/" URLs and the base
 * User-Agent headers with prod id and app id. Setting userId and userIdType to null makes the base
 * request builders omit the userid and userid_type parameters.
 */
package jp.co.weltalin.pushpf.subscription;

import android.content.Context;

public class NoAuthSubscriptionClient extends SubscriptionClient {
    public NoAuthSubscriptionClient(Context context) {
        super(context);
        TAG = NoAuthSubscriptionClient.class.getSimpleName();
        initUrls();
        userId = null;
        userIdType = null;
        authToken = null;
    }

    @Override
    protected void initUrls() {
        subscribeUrl = "https://" + getHost() + "/push/v1/sub/noauth/";
        unsubscribeUrl = "https://" + getHost() + "/push/v1/unSub/noauth/";
        updateTokenUrl = "https://" + getHost() + "/push/v1/subUpdateToken/noauth/";
        topicIdsUrl = "https://" + getHost() + "/push/v1/usersTopicid/noauth/";
        String updateTopicsUrl = "https://" + getHost() + "/push/v1/subUpdateTopics/noauth/";
        String subInfoUrl = "https://" + getHost() + "/push/v2/subInfo/noauth/";
    }
}

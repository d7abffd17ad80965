/*
 * Subscription client for the "otherauth" variant, using the "/otherauth/" URLs and the base
 * headers. Unlike the no-auth client it keeps userId and userIdType, so requests still send them
 * when they are set; only authToken is set to null.
 */
package jp.co.weltalin.pushpf.subscription;

import android.content.Context;

public class OtherAuthSubscriptionClient extends SubscriptionClient {

    public OtherAuthSubscriptionClient(Context context) {
        super(context);
        TAG = OtherAuthSubscriptionClient.class.getSimpleName();
        initUrls();
        authToken = null;
    }

    @Override
    protected void initUrls() {
        subscribeUrl = "https://" + getHost() + "/push/v1/sub/otherauth/";
        unsubscribeUrl = "https://" + getHost() + "/push/v1/unSub/otherauth/";
        updateTokenUrl = "https://" + getHost() + "/push/v1/subUpdateToken/otherauth/";
        topicIdsUrl = "https://" + getHost() + "/push/v1/usersTopicid/otherauth/";
        String updateTopicsUrl = "https://" + getHost() + "/push/v1/subUpdateTopics/otherauth/";
        String subInfoUrl = "https://" + getHost() + "/push/v2/subInfo/otherauth/";
    }
}

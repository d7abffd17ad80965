/*
 * Builds a SubscriptionClient from a PushConfig, returning null instead of throwing when the
 * context or any required field is missing. All checks run before construction, so any returned
 * client has product id, target, service type, environment and the retryCount-based page setting
 * applied. authType alone picks the concrete client class.
 */
package jp.co.weltalin.pushpf.subscription;

import android.content.Context;

import jp.co.weltalin.pushpf.PushConfig;
import jp.co.weltalin.pushpf.util.Logger;

/**
 * PushSubscriptionClientを生成するファクトリクラス。
 * Factory class for create PushSubscriptionClient.
 */
public final class SubscriptionClientFactory {
    private static String TAG = "e";

    /**
     * SubscriptionClientを生成し返却する
     * get SubscriptionClient instance
     * @param context android.content.Context
     * @param conf {@link PushConfig} Sdk configuration.
     * @return SubscriptionClient instance, or null if the configuration is invalid.
     */
    public static SubscriptionClient createClient(Context context, PushConfig conf) {

        if(context == null) {
            Logger.error(TAG, "Context must not be null.");
            return null;
        }

        if(conf == null) {
            Logger.error(TAG, "PushConfig must not be null.");
            return null;
        }
        if(conf.service == null) {
            Logger.error(TAG, "conf.apiCode must not be null.");
            return null;
        }
        if(conf.environment == null) {
            Logger.error(TAG, "conf.segmentType must not be null.");
            return null;
        }

        if(conf.appKey == null) {
            Logger.error(TAG, "ProdId of PushConfig must not be null.");
            return null;
        }

        if(conf.sender == null) {
            Logger.error(TAG, "AppTarget of PushConfig must not be null.");
            return null;
        }

        // Only zero is rejected here, so any other retryCount, including a negative one, passes
        // and is later handed to setResultsPerPage as is.
        if(conf.retryCount == 0) {
            Logger.error(TAG, "resultNumber of PushConfig must not be 0.");
            return null;
        }

        SubscriptionClient spfc;

        // AUTH builds a client without setting an app id, while NO_AUTH and OTHER_AUTH both copy
        // conf.appId, which the checks above do not test for null. Any other authType value logs
        // an error and returns null.
        switch(conf.authType) {
            case AUTH:
                spfc = new AuthSubscriptionClient(context);
                Logger.verbose(TAG, "PushAuthSubscriptionClient created.");
                break;
            case NO_AUTH:
                spfc = new NoAuthSubscriptionClient(context);
                spfc.setAppId(conf.appId);
                Logger.verbose(TAG, "PushNoAuthSubscriptionClient created.");
                break;
            case OTHER_AUTH:
                spfc = new OtherAuthSubscriptionClient(context);
                spfc.setAppId(conf.appId);
                Logger.verbose(TAG, "PushOtherAuthSubscriptionClient created.");
                break;
            default:
                Logger.error(TAG, "Please set auth type with PushConfig.AuthType.");
                return null;
        }

        // These setters run after the switch so all three client types receive the same shared
        // settings.
        spfc.setProdId(conf.appKey);
        spfc.setTarget(conf.sender);
        spfc.setServiceType(conf.service);
        spfc.setEnvironment(conf.environment);
        spfc.setResultsPerPage(conf.retryCount);
        Logger.verbose(TAG, "SubscriptionClient build complete.");

        return spfc;
    }
}

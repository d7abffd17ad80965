package jp.co.weltalin.android.ybuzzdetection.communication;

import e.a.c.e_2;

import jp.co.weltalin.android.ybuzzdetection.model.BuzzWordTopicConverter;
import jp.co.weltalin.android.ybuzzdetection.model.PopularTweetDataConverter;

/**
 * 非公開のYBuzzDetectionRequestServiceのフィールドに値を代入可能にします。
 */
public final class ServiceFieldSetter {

    /**
     * Each setter writes a service field directly, with no checks; null is stored as given.
     */
    public static void setCallback(YBuzzDetectionRequestService service, e_2 gson) {
        service.gson = gson;
    }

    public static void setConfig(YBuzzDetectionRequestService service, BuzzWordTopicConverter buzzMapper) {
        service.buzzMapper = buzzMapper;
    }

    public static void setRequest(YBuzzDetectionRequestService service, PopularTweetDataConverter popularTweetMapper) {
        service.popularTweetMapper = popularTweetMapper;
    }

}

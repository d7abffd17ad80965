/*
 * Assigns collaborators directly into fields of YBuzzDetectionRequestService from within its
 * package, one field per method: setCallback sets the Gson instance, setConfig the buzz-word
 * mapper and setRequest the popular-tweet mapper. Nothing is checked, so passing null stores null.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

import com.google.gson.Gson;

import jp.co.weltalin.android.ybuzzdetection.model.BuzzWordTopicConverter;
import jp.co.weltalin.android.ybuzzdetection.model.PopularTweetDataConverter;

/**
 * 非公開のYBuzzDetectionRequestServiceのフィールドに値を代入可能にします。
 */
public final class ServiceFieldSetter {

    public static void setCallback(YBuzzDetectionRequestService service, Gson gson) {
        service.gson = gson;
    }

    public static void setConfig(YBuzzDetectionRequestService service, BuzzWordTopicConverter buzzMapper) {
        service.buzzMapper = buzzMapper;
    }

    public static void setRequest(YBuzzDetectionRequestService service, PopularTweetDataConverter popularTweetMapper) {
        service.popularTweetMapper = popularTweetMapper;
    }

}

/*
 * Shortens a URL on a background HandlerThread and hands the outcome back on the thread that built
 * the helper. shortenUrl posts to the worker, which calls the short-URL web API and posts the same
 * ApiError object to the result handler. That handler calls ShareCallback unless the activity is
 * finishing or the helper is stopped. quit also ends the worker thread.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.ShortUrlApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.model.ApiError;
import jp.co.weltalin.android.ybuzzdetection.util.HttpTaskSsl;

public class ShareHelper {

    private final Activity activity;
    private final ShareCallback callback;
    private final Gson jsonParser;
    protected HttpTaskSsl request = null;

    private Looper looper = null;
    private Handler workerHandler = null;
    private Handler resultHandler = null;
    /**
     * Read by the result handler to drop results once cancel or quit has run; shortenUrl clears it
     * for the next request.
     */
    private boolean stopped = false;

    public ShareHelper(Activity activity, Gson jsonParser,
                       ShareCallback callback) {
        this.activity = activity;
        this.jsonParser = jsonParser;
        this.callback = callback;

        HandlerThread ht = new HandlerThread("TopHandlerThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();

        ShortUrlWorkerCallback workerCallback = new ShortUrlWorkerCallback();
        looper = ht.getLooper();
        workerHandler = new Handler(looper, workerCallback);

        CallbackResultHandler handler = new CallbackResultHandler();
        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // helper must be created on a thread that has one, such as the main thread, and callbacks
        // run there.
        resultHandler = new Handler(handler);
    }

    public void cancel() {
        stopped = true;
        workerHandler.obtainMessage(ShareHelper.ShortUrlWorkerCallback.WM_CANCEL).sendToTarget();
    }

    public void shortenUrl(String url, String text) {
        ApiError error = new ApiError(url, text);
        // Cleared before posting so that this request's result is delivered even after an earlier
        // cancel.
        stopped = false;
        workerHandler.obtainMessage(ShareHelper.ShortUrlWorkerCallback.WM_GET_SHORTURL, error).sendToTarget();
    }

    public void quit() {
        this.cancel();

        if (looper != null) {
            // Looper.quit discards messages still queued, so a pending shortenUrl gets no answer
            // and no callback fires.
            looper.quit();
        }
    }

    public interface ShareCallback {
        public void onResult(ApiError share);
    }

    private class CallbackResultHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Returning early drops the result without calling the callback when the helper is
            // stopped or the activity is finishing.
            if (activity == null || activity.isFinishing()
                    || stopped) {
                return false;
            }

            switch (msg.what) {
                case ShortUrlWorkerCallback.WM_GET_SHORTURL:
                    callback.onResult((ApiError) msg.obj);
                    break;
                default:
                    break;
            }

            return false;
        }
    }

    private class ShortUrlWorkerCallback implements Handler.Callback {
        public static final int WM_GET_SHORTURL = 1; //WorkerMsg
        public static final int WM_CANCEL = 2; //WorkerMsg

        @Override
        public boolean handleMessage(Message msg) {

            // A finishing activity drops the request here, so no result message is posted and the
            // callback is not called.
            if (activity == null || activity.isFinishing()) {
                return false;
            }

            switch (msg.what) {
                case WM_GET_SHORTURL:
                    ApiError error = (ApiError) msg.obj;

                    // The object's getMessage() is the URL to shorten; a null object or an empty
                    // message skips the API call but is still posted back.
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        try {
                            // Encoding makes the long URL a single query value, e.g. "a b?x=1"
                            // becomes "a+b%3Fx%3D1"; the host can be overridden through the
                            // shorturl.url system property.
                            String encodedUrl = URLEncoder.encode(error.getMessage(), "UTF-8");
                            String appId = activity.getString(R.string.yahoo_short_url_api_appide);
                            String urlFormat = System.getProperty("shorturl.url", "https://yjpn.yahooapis.jp") + "/YjpnService/V1/add?url={URL}&appid={APPID}&output=json";
                            String requestUrl = urlFormat.replace("{URL}", encodedUrl).replace("{APPID}", appId);
                            HashMap<String, String> params = new HashMap<>();
                            request = new HttpTaskSsl(requestUrl, params, false);
                            request.connect();

                            int statusCode = request.getResponseCode();
                            // Only a 200 response is parsed; any other status, and any exception,
                            // which is printed and swallowed, leave the detail message unchanged.
                            if (statusCode == 200) {
                                ShortUrlApiDataModel result = jsonParser.fromJson(
                                        new InputStreamReader(request.getInputStream()),
                                        ShortUrlApiDataModel.class);

                                error.setDetailMessage(result.getResultSet().getResult().getShortUrl());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Posted whether or not shortening succeeded, so success shows only in whether
                    // the detail message was filled in.
                    resultHandler.obtainMessage(ShortUrlWorkerCallback.WM_GET_SHORTURL, error).sendToTarget();
                    break;
                case WM_CANCEL:
                    if (request != null) {
                        request.cancel();
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    }
}

/*
 * Performs one A-Cookie lookup over HTTP and reports the outcome to a FetchListener. fetchCookie
 * makes an HttpFetcher, which builds a GET request with identifying headers and runs it on the
 * shared client. It then reads the body, parses it with ResponseParser into a FetchResponse, and
 * sorts the result by HTTP status and the server's own code into onSuccess, onWarning or onError.
 * Each path ends in one listener call, and anything thrown, including by the listener, reaches the
 * caller unchanged through rethrow.
 */
package cookie.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebSettings;

import app.acookie.domain.AckRequest;
import app.acookie.domain.DebugConfig;
import app.acookie.domain.FetchError;
import app.acookie.domain.FetchListener;
import app.acookie.domain.FetchResponse;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CookieService implements AckRequest {
    /**
     * One client for every fetch, built when the class loads, so all requests share its connection
     * pool and timeouts.
     */
    public static final OkHttpClient httpClient;

    // HTTP client with 20 second timeouts
    static {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(20L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(20L, TimeUnit.SECONDS);
        httpClient = clientBuilder.build();
    }

    public final class HttpFetcher {
        /**
         * Returns the raw Response without checking its status. Network failures, timeouts and
         * header values OkHttp rejects surface as exceptions, which fetchCookie treats as a failed
         * fetch.
         */
        public final Response fetch(Context context, String aCookie, String preId, String gaid, boolean optOut, String accessToken, int type, int priority, boolean useTestServer) throws IOException {
            Request.Builder requestBuilder = new Request.Builder();
            // The same name goes out as the Host header below, even when the acookie.url system
            // property points the URL elsewhere.
            String host = useTestServer ? "aagtest.acookie.example" : "aag.acookie.example";
            boolean noToken = true;
            // The base URL is the acookie.url system property when set, else https plus the chosen
            // host; a null or empty token selects the lookup path, any other token the elookup
            // path.
            URL url = new URL(System.getProperty("acookie.url", "https://" + host) + ((accessToken == null || accessToken.length() == 0) ? "/v2/acookie/lookup" : "/v2/acookie/elookup"));
            StringBuilder sb;
            // The branches differ only in the appid parameter, sent only without a token; for
            // example type 1 and priority 2 give lookup?appid=…&type=1&priority=2&output=json.
            if (accessToken == null || accessToken.length() == 0) {
                sb = new StringBuilder();
                sb.append(url);
                sb.append("?appid=YOUR_APP_ID&type=");
                sb.append(type);
                sb.append("&priority=");
                sb.append(priority);
                sb.append("&output=json");
                String requestUrl = sb.toString();
                requestBuilder.url(requestUrl);
                DebugConfig.logger.log("Request URL: " + requestUrl);
            } else {
                sb = new StringBuilder();
                sb.append(url);
                sb.append("?type=");
                sb.append(type);
                sb.append("&priority=");
                sb.append(priority);
                sb.append("&output=json");
                String requestUrl = sb.toString();
                requestBuilder.url(requestUrl);
                DebugConfig.logger.log("Request URL: " + requestUrl);
            }
            requestBuilder.addHeader("Host", host);
            DebugConfig.logger.log("Host: " + host);
            // The WebView default user agent with the SDK marker appended.
            String userAgent = WebSettings.getDefaultUserAgent(context) + " ACookie-ANDROID/1.6.0";
            requestBuilder.addHeader("User-Agent", userAgent);
            DebugConfig.logger.log("User-Agent: " + userAgent);
            requestBuilder.addHeader("X-Ysma-Appname", context.getPackageName());
            DebugConfig.logger.log("X-Ysma-Appname: " + context.getPackageName());
            requestBuilder.addHeader("X-YahooJ-B-Cookie", "");
            DebugConfig.logger.log("X-YahooJ-B-Cookie: " + "");
            // OkHttp rejects null header values, so a missing A-Cookie is sent as an empty header.
            if (aCookie == null) {
                aCookie = "";
            }
            requestBuilder.addHeader("X-YahooJ-A-Cookie", aCookie);
            DebugConfig.logger.log("X-YahooJ-A-Cookie: " + aCookie);
            // The Pre-ID header is left out entirely when there is none, unlike the A-Cookie
            // header.
            if (preId != null) {
                requestBuilder.addHeader("X-YahooJ-A-Cookie-Pre-ID", preId);
                DebugConfig.logger.log("X-YahooJ-A-Cookie-Pre-ID: " + preId);
            }
            requestBuilder.addHeader("X-Ysma-Ifa", gaid);
            DebugConfig.logger.log("X-Ysma-Ifa: " + gaid);
            requestBuilder.addHeader("X-Ysma-Optout", String.valueOf(optOut));
            DebugConfig.logger.log("X-Ysma-Optout: " + optOut);
            // noToken ends false only for a non-null, non-empty token, the same test that chose
            // the elookup path.
            if (accessToken != null && accessToken.length() != 0) {
                noToken = false;
            }
            if (!noToken) {
                String authorization = "Bearer " + accessToken;
                requestBuilder.addHeader("Authorization", authorization);
                // Only the first 12 characters of the header value are logged, padded with '*' to
                // the token length minus 12; a 40-character token logs "Bearer " plus 5 token
                // characters and 16 asterisks.
                DebugConfig.logger.log("Authorization: " + StringsKt.padEnd(StringsKt.take(authorization, 12), accessToken.length() - 12, '*'));
            }
            String appVersion = "";
            try {
                // A missing package entry or a null versionName leaves the version header empty
                // instead of failing the request.
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (versionName != null) {
                    appVersion = versionName;
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
            requestBuilder.addHeader("X-Ysma-Appversion", appVersion);
            String appVersionLog = "X-Ysma-Appversion: " + appVersion;
            if (DebugConfig.enabled) {
                Log.d("ACookieLibrary", appVersionLog);
            }
            requestBuilder.addHeader("X-Ysma-SDKversion", "1.6.0");
            String sdkVersionLog = "X-Ysma-SDKversion: 1.6.0";
            if (DebugConfig.enabled) {
                Log.d("ACookieLibrary", sdkVersionLog);
            }
            requestBuilder.addHeader("X-Ysma-OS", "Android");
            String osLog = "X-Ysma-OS: Android";
            if (DebugConfig.enabled) {
                Log.d("ACookieLibrary", osLog);
            }
            String osVersion = Build.VERSION.RELEASE;
            String defaultOsVersion = "1.0";
            // An empty or missing release string falls back to 1.0, so this header is never blank.
            if (osVersion == null || osVersion.length() == 0) {
                osVersion = defaultOsVersion;
            }
            requestBuilder.addHeader("X-Ysma-OSversion", osVersion);
            String osVersionLog = "X-Ysma-OSversion: " + osVersion;
            if (DebugConfig.enabled) {
                Log.d("ACookieLibrary", osVersionLog);
            }
            String device = Build.MODEL;
            requestBuilder.addHeader("X-Ysma-Device", device);
            String deviceLog = "X-Ysma-Device: " + device;
            if (DebugConfig.enabled) {
                Log.d("ACookieLibrary", deviceLog);
            }
            requestBuilder.get();
            Request request = requestBuilder.build();
            long uptimeMillis = SystemClock.uptimeMillis();
            // Blocks the calling thread until the response headers arrive or a 20-second timeout
            // expires.
            Response response = httpClient.newCall(request).execute();
            String timeLog = "Request time: " + String.valueOf(SystemClock.uptimeMillis() - uptimeMillis) + " ms";
            if (DebugConfig.enabled) {
                Log.d("ACookieLibrary", timeLog);
            }
            return response;
        }
    }

    public final class ResponseParser {
        /**
         * Returns null for a null object and for a missing key alike, so reads can run on an
         * object whose parse failed.
         */
        public final String stringOrNull(JSONObject jsonObject, String key) {
            if (jsonObject != null) {
                try {
                    return jsonObject.getString(key);
                } catch (JSONException unused) {
                }
            }
            return null;
        }
    }

    /**
     * Runs on the caller's thread, so the listener is called there too. No response or an
     * unreadable body gives codes -1 and -1; an empty body gives the HTTP code with server code
     * -1; a non-200 status goes to onError; otherwise server codes 20000–20009 go to onSuccess,
     * 20010–20019 to onWarning and all else to onError.
     */
    @Override
    public void fetchCookie(Context context, String aCookie, String preId, String gaid, boolean optOut, String accessToken, int type, int priority, boolean useTestServer, FetchListener listener) {
        try {
            HttpFetcher httpFetcher = new HttpFetcher();
            ResponseParser responseParser = new ResponseParser();
            String requestLog = "A-Cookie request.";
            if (DebugConfig.enabled) {
                Log.d("ACookieLibrary", requestLog);
            }
            Response response = null;
            try {
                // Any exception here, a timeout or a rejected header value alike, is swallowed and
                // handled as the null response below.
                response = httpFetcher.fetch(context, aCookie, preId, gaid, optOut, accessToken, type, priority, useTestServer);
            } catch (Exception unused) {
            }
            if (response == null) {
                String fetchFailedLog = "Failed to fetch.";
                Log.w("ACookieLibrary", fetchFailedLog);
                listener.onError((FetchResponse) null, new FetchError(-1, "", -1, ""));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("httpCode=");
                sb.append(response.code());
                sb.append(", httpMessage=");
                sb.append(response.message());
                String httpLog = sb.toString();
                if (DebugConfig.enabled) {
                    Log.d("ACookieLibrary", httpLog);
                }
                ResponseBody body = response.body();
                String responseText;
                try {
                    // A null body becomes null text, which ends in the parse-failure branch below.
                    responseText = body != null ? body.string() : null;
                } catch (IOException e) {
                    body.close();
                    // A broken read is a failed fetch: it takes the null-response codes, so the
                    // stored expiry stays and the next update asks again.
                    Log.w("ACookieLibrary", "Failed to read response.");
                    listener.onError((FetchResponse) null, new FetchError(-1, "", -1, ""));
                    return;
                }
                StringBuilder responseLogBuilder = new StringBuilder();
                responseLogBuilder.append("response: ");
                responseLogBuilder.append(responseText);
                String responseLog = responseLogBuilder.toString();
                if (DebugConfig.enabled) {
                    Log.d("ACookieLibrary", responseLog);
                }
                // Closing here is fine because everything used afterwards is already in
                // responseText, code and message.
                ResponseBody bodyToClose = response.body();
                if (bodyToClose != null) {
                    bodyToClose.close();
                }
                FetchResponse fetchResponse = null;
                // Only a null or empty body skips parsing; non-empty text that is not valid JSON
                // still yields a FetchResponse with every field null.
                if (!(responseText == null || responseText.length() == 0)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseText);
                    } catch (JSONException unused) {
                    }
                    // Each numeric field is read on its own and is null when absent or not a
                    // number, so one bad field does not discard the others.
                    Integer responseCode = null;
                    if (jsonObject != null) {
                        try {
                            responseCode = jsonObject.getInt("response_code");
                        } catch (JSONException unused) {
                            responseCode = null;
                        }
                    }
                    String message = responseParser.stringOrNull(jsonObject, "message");
                    Integer status = null;
                    if (jsonObject != null) {
                        try {
                            status = jsonObject.getInt("status");
                        } catch (JSONException unused) {
                            status = null;
                        }
                    }
                    Long expire = null;
                    if (jsonObject != null) {
                        try {
                            expire = jsonObject.getLong("expire");
                        } catch (JSONException unused) {
                            expire = null;
                        }
                    }
                    // The acookie value is read as text and parsed a second time below as a nested
                    // JSON object.
                    String acookieText = responseParser.stringOrNull(jsonObject, "acookie");
                    String cookieName = null;
                    String cookieValue = null;
                    ArrayList<String> webviewList = null;
                    String cookiePreId = null;
                    if (!(acookieText == null || acookieText.length() == 0)) {
                        JSONObject cookieObject = null;
                        try {
                            cookieObject = new JSONObject(acookieText);
                        } catch (JSONException unused) {
                        }
                        // If the inner parse failed, cookieObject is null and these reads all give
                        // null through stringOrNull.
                        cookieName = responseParser.stringOrNull(cookieObject, "name");
                        cookieValue = responseParser.stringOrNull(cookieObject, "value");
                        // webview is also JSON text holding an array; each element is kept as its
                        // string form, so a two-element array becomes a two-entry list, while
                        // unparseable text leaves the list null.
                        String webviewText = responseParser.stringOrNull(cookieObject, "webview");
                        if (!(webviewText == null || webviewText.length() == 0)) {
                            JSONArray webviewArray = null;
                            try {
                                webviewArray = new JSONArray(webviewText);
                            } catch (JSONException unused) {
                            }
                            if (webviewArray != null) {
                                webviewList = new ArrayList<>();
                                int length = webviewArray.length();
                                for (int index = 0; index < length; index++) {
                                    webviewList.add(webviewArray.get(index).toString());
                                }
                            }
                        }
                        cookiePreId = responseParser.stringOrNull(cookieObject, "pre_id");
                    }
                    fetchResponse = new FetchResponse(responseCode, message, status, expire, cookieName, cookieValue, webviewList, cookiePreId);
                }
                // Reached only for a null or empty body: the HTTP status is reported, but with no
                // server code, hence -1 and an empty message.
                if (fetchResponse == null) {
                    String parseFailedLog = "Failed to parse response.";
                    Log.w("ACookieLibrary", parseFailedLog);
                    listener.onError((FetchResponse) null, new FetchError(response.code(), response.message(), -1, ""));
                    return;
                }
                StringBuilder aagLogBuilder = new StringBuilder();
                aagLogBuilder.append("aagCode=");
                aagLogBuilder.append(fetchResponse.code);
                aagLogBuilder.append(", aagMessage=");
                aagLogBuilder.append(fetchResponse.message);
                String aagLog = aagLogBuilder.toString();
                if (DebugConfig.enabled) {
                    Log.d("ACookieLibrary", aagLog);
                }
                // A non-200 status is an error even when the body carries a success code; the
                // parsed response still goes to the listener.
                if (response.code() != 200) {
                    String httpFailedLog = "Failed to http request.";
                    Log.w("ACookieLibrary", httpFailedLog);
                    listener.onError(fetchResponse, new FetchError(response.code(), response.message(), fetchResponse.code, fetchResponse.message));
                    return;
                }
                Integer aagCode = fetchResponse.code;
                // IntRange bounds are inclusive, so 20000 and 20009 both succeed and 20010 does
                // not; a null code skips both ranges.
                if (aagCode != null && new IntRange(20000, 20009).contains(aagCode.intValue())) {
                    listener.onSuccess(fetchResponse);
                    return;
                }
                // For example 20012 lands here, while 20020 falls through to onError.
                if (aagCode != null && new IntRange(20010, 20019).contains(aagCode.intValue())) {
                    listener.onWarning(fetchResponse);
                    return;
                }
                // What remains, a null code or one outside 20000–20019, is an error despite HTTP
                // 200.
                listener.onError(fetchResponse, new FetchError(response.code(), response.message(), fetchResponse.code, fetchResponse.message));
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is, checked or
        // not; the RuntimeException return type lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}

/*
 * Sends subscription requests to the push platform over HTTP and turns failed responses into
 * PushException. Subclasses choose the URL paths in initUrls. The constructor and the service and
 * environment setters call initUrls, because each URL embeds the host from getHost. Callers set
 * prod id, target, consumer URI and similar fields through setters before making requests. Each
 * request method builds a parameter map, attaches getHeaders, sends the request with HttpRequest,
 * and passes the result to parseResponse, which returns only for status 200.
 */
package jp.co.weltalin.pushpf.subscription;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.pushpf.PushConfig.Environment2;
import jp.co.weltalin.pushpf.PushConfig.Service2;
import jp.co.weltalin.pushpf.http.HttpRequest;
import jp.co.weltalin.pushpf.util.Logger;
import jp.co.weltalin.pushpf.util.PushException;
import jp.co.weltalin.pushpf.util.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Base for the auth variants. Subclasses set URLs in initUrls and may override getHeaders. TAG is
 * static and shared by every instance; the URL fields belong to each instance.
 */
public abstract class SubscriptionClient {
    protected static String TAG = "";
    protected String subscribeUrl = "";
    protected String unsubscribeUrl = "";
    protected String updateTokenUrl = "";
    protected String topicIdsUrl = "";

    protected Context context = null;
    protected Service2 serviceType = Service2.FIRST;
    protected Environment2 environment = Environment2.PROD;
    protected String prodId = "";
    protected String appId = "";
    protected String target = "";
    protected String authToken = "";
    protected String userId = "";
    protected String userIdType = "";
    protected String consumerUri = "";
    /**
     * Page size, sent as "results". getTopicSubscriptions requests a single page and fails if the
     * server reports more topics than this.
     */
    protected int resultsPerPage = 100;

    /**
     * initUrls here dispatches to the subclass override before the subclass constructor body runs.
     * Subclass constructors then call it again and overwrite TAG, so all instances log with the
     * class name of the last constructed client.
     */
    public SubscriptionClient(Context context) {
        this.context = context;
        TAG = SubscriptionClient.class.getSimpleName();
        initUrls();
    }

    /**
     * Returns a ServerResponse only for HTTP 200; every other outcome throws PushException. Code 0
     * is treated as no response and carries no ServerResponse. Other codes attach one, so callers
     * such as RegistrationManager can inspect the status.
     */
    private ServerResponse parseResponse(HttpRequest hr) throws PushException {
        int code = hr.getResponseCode();

        Logger.debug(TAG, "code: " + code);
        if (code == 0) {
            Logger.info(TAG, "Http request Error occured.");
            throw new PushException("Http request Error occured.");
        }
        String response = hr.getResponseBody();
        Logger.debug(TAG, "response: " + response);

        Map<String, String> headers = hr.getResponseHeaders();

        if (code == 200) {
            ServerResponse serverResponse = new ServerResponse(code, response, headers);
            return serverResponse;
        } else {
            Map<String, String> errorMap;
            String errorMessage;
            // Looked up by the lowercase key only. A missing header becomes "" and falls through
            // to the last branch.
            String contentType = headers.get("content-type");
            if (contentType == null) {
                contentType = "";
            }

            if (contentType.contains("application/xml")) {
                Logger.verbose(TAG, "xml parse.");
                errorMessage = "StatusCode:" + code + "; " + parseXmlError(response);

                Logger.debug(TAG, errorMessage);
                ServerResponse serverResponse = new ServerResponse(code, response, headers);
                throw new PushException(errorMessage, serverResponse);
            } else if (contentType.contains("application/json")) {
                Logger.verbose(TAG, "json parse.");
                errorMap = parseJsonError(response);

                // parseJsonError always supplies a decimal string, "0" when no code was read, so
                // parseInt does not throw here.
                int errorCode = Integer.parseInt(errorMap.get("errorCode"));
                errorMessage = "StatusCode:" + code + "; " + errorMap.get("errorMessage");

                Logger.debug(TAG, errorMessage);
                ServerResponse serverResponse = new ServerResponse(code, errorCode, response, headers);
                throw new PushException(errorMessage, serverResponse);
            } else {
                Logger.error(TAG, "Illegal Error occured.");
                ServerResponse serverResponse = new ServerResponse(code, response, headers);
                throw new PushException("Illegal Error occured.", serverResponse);
            }
        }
    }

    /**
     * Expects a top-level "Error" object. With "Code", the message combines the code, Message and
     * Detail; without it, only Message, e.g. {"Error":{"Message":"m"}} gives code "0" and
     * "Message:m". A missing key or invalid JSON yields a parse-error message, and errorCode stays
     * 0 unless Code was already read.
     */
    private Map<String,String> parseJsonError(String response) {
        int errorCode = 0;
        String errorMessage;

        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONObject errorObj = (JSONObject) jsonResponse.get("Error");

            if (errorObj.has("Code")) {
                errorCode = errorObj.getInt("Code");
                errorMessage = "PushErrorCode:" + errorCode + "; Message:" + errorObj.getString("Message") + "; Detal:" +  errorObj.getString("Detail");
            } else {
                errorMessage = "Message:" + errorObj.getString("Message");
            }
        } catch (JSONException e) {
            errorMessage = "Json parse error occured; Message: " + e.getMessage();
        }

        String errorCodeStr = String.valueOf(errorCode);

        Map<String, String> errorMap = new HashMap<String, String>();
        errorMap.put("errorCode", errorCodeStr);
        errorMap.put("errorMessage", errorMessage);

        return errorMap;
    }

    /**
     * Returns the text of the first <Message> element, prefixed with "Message:"; e.g.
     * "<Error><Message>bad</Message></Error>" gives "Message:bad". No such element, or empty text,
     * gives a fixed invalid-format message. A parser exception gives a parse-error message instead
     * of propagating.
     */
    private String parseXmlError(String response) {
        String errorMessage = "";
        String tagName;
        StringReader reader = null;
        String nodeName = "Message";
        XmlPullParser parser;

        try {
            reader = new StringReader(response);
            parser = Xml.newPullParser();
            parser.setInput(reader);

            // Advances through events by hand: each path must call next() or break, otherwise the
            // loop would repeat the same event.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;) {
                if (event != XmlPullParser.START_TAG) {
                    event = parser.next();
                    continue;
                }

                tagName = parser.getName();
                if (nodeName.equals(tagName)) {
                    errorMessage = parser.nextText();
                    break;
                }
                event = parser.next();
            }

            if (errorMessage.equals("")) {
                errorMessage = "Xml response string cannot parse. Parse format is invalid.";
            } else {
                errorMessage = "Message:" + errorMessage;
            }

        } catch (Exception e) {
            errorMessage = "Xml parse error; Message: " + e.getMessage();
        } finally {
            Logger.verbose(TAG, "In finally.");
            if (reader != null) {
                reader.close();
            }
        }
        return errorMessage;
    }

    /**
     * Default header set. The User-Agent carries prod id and app id, so setProdId and setAppId
     * must be called before requests for those values to be sent.
     */
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String userAgent = "YahooJAndroidPushPFSDK/5.1.2"
                + "; " + "prod_id: " + prodId;
        String yahooAppId = "Yahoo AppID: " + appId;
        headers.put("User-Agent", userAgent + "; " + yahooAppId);
        headers.put("Host", getHostHeader());
        Logger.debug("headers: ", headers.toString());

        return headers;
    }

    /**
     * Chooses the host by service type, with a staging host under MINIY, and a "pushpf.host"
     * system property overrides the result. Example: GYAO with MINIY gives
     * "subscription.push.staging.api.example", not a gsub host.
     */
    protected String getHost() {
        String hostStr = "";
        switch (serviceType) {
            case TNG:
                hostStr = "sub.push.api.example";
                if (environment == Environment2.MINIY) {
                    hostStr = "sub.push.staging.api.example";
                }
                break;
            case GYAO:
                hostStr = "gsub.push.api.example";
                if (environment == Environment2.MINIY) {
                    hostStr = "subscription.push.staging.api.example";
                }
                break;
            default:
                hostStr = "subscription.push.api.example";
                if (environment == Environment2.MINIY) {
                    hostStr = "subscription.push.staging.api.example";
                }
                break;
        }

        return System.getProperty("pushpf.host", hostStr);
    }

    /**
     * Unlike getHost, this ignores the environment and the system property, so the Host header
     * stays the production name even when the URL points to another host.
     */
    protected String getHostHeader() {
        String hostStr = "";

        switch (serviceType) {
            case TNG:
                hostStr = "sub.push.api.example";
                break;
            case GYAO:
                hostStr = "gsub.push.api.example";
                break;
            default:
                hostStr = "subscription.push.api.example";
                break;
        }

        return hostStr;
    }

    /**
     * Fetches one page (start 1, up to resultsPerPage) and maps each topic_id to whether its
     * subflag is anything other than "0". userid and userid_type are sent only when non-null.
     */
    public Map<String, Boolean> getTopicSubscriptions() throws PushException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("prod_id", prodId);
        params.put("consumeruri_type", "android");
        params.put("consumeruri", consumerUri);
        params.put("output", "json");

        if (userId != null) {
            params.put("userid", userId);
        }
        if (userIdType != null) {
            params.put("userid_type", userIdType);
        }
        params.put("start", "1");
        params.put("results", String.valueOf(resultsPerPage));
        String encodedParam = HttpRequest.encodeParams(params);

        String fullUrl = topicIdsUrl + "?" + encodedParam;
        Logger.debug("url: ", fullUrl);

        Map<String, String> headers = getHeaders();
        HttpRequest httpRequest = new HttpRequest(context, fullUrl, headers);
        httpRequest.sendGet();

        ServerResponse serverResponse = parseResponse(httpRequest);

        Map<String, Boolean> topicIdList = new HashMap<String, Boolean>();

        try {
            String body = serverResponse.body;
            JSONObject jsonObj = new JSONObject(body);
            JSONObject resultSetObj = jsonObj.getJSONObject("ResultSet");

            int totalResults = resultSetObj.getInt("@totalResultsAvailable");

            // Zero topics returns the empty map without reading "Result".
            if (totalResults == 0) {
                return topicIdList;
            }

            // Example: with resultsPerPage 100 and 150 topics available, this throws rather than
            // returning a partial map.
            if (totalResults > resultsPerPage) {
                String errMesg = "Result number of this class is allowed only " + resultsPerPage + " topicids.";

                Logger.error(TAG, errMesg);
                throw new PushException(errMesg, serverResponse);
            }

            JSONArray subInfo = jsonObj.getJSONArray("Result");

            // Indexes up to the reported total, so a "Result" array shorter than that raises
            // JSONException, reported as a parse error. A repeated topic_id keeps the last entry's
            // flag.
            for (int i = 0; i < totalResults; i++) {
                JSONObject subObj = subInfo.getJSONObject(i);
                topicIdList.put(subObj.getString("topic_id"), !subObj.getString("subflag").equals("0"));
            }
            return topicIdList;
        } catch (JSONException e) {
            String errMesg = "Json parse error occured; Message: " + e.getMessage();
            Logger.error(TAG, errMesg);
            throw new PushException(errMesg, serverResponse);
        }
    }

    /**
     * The base version clears every URL; only subclasses supply real paths.
     */
    protected void initUrls() {
        subscribeUrl = "";
        unsubscribeUrl = "";
        updateTokenUrl = "";
        topicIdsUrl = "";
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setConsumerUri(String consumerUri) {
        this.consumerUri = consumerUri;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    /**
     * URLs embed the host, which depends on the service type, so they are rebuilt on each change;
     * setEnvironment does the same.
     */
    public void setServiceType(Service2 service) {
        serviceType = service;
        initUrls();
    }

    public void setEnvironment(Environment2 env) {
        environment = env;
        initUrls();
    }

    public void setResultsPerPage(int n) {
        resultsPerPage = n;
    }

    /**
     * Posts subflag 1 or 0 for one topic; target is sent only when non-empty. A non-200 response
     * throws from parseResponse, and a successful response is discarded.
     */
    public void updateSubscription(String topicId, boolean onSub) throws PushException {
        int subFlag = onSub ? 1 : 0;
        Logger.verbose("url: ", subscribeUrl);

        Map<String, String> params = new HashMap<String, String>();
        params.put("prod_id", prodId);
        if (!target.equals("")) {
            params.put("target", target);
        }
        params.put("topic_id", topicId);
        params.put("consumeruri", consumerUri);
        params.put("consumeruri_type", "android");
        params.put("subflag", String.valueOf(subFlag));
        params.put("output", "json");
        if (userId != null) {
            params.put("userid", userId);
        }
        if (userIdType != null) {
            params.put("userid_type", userIdType);
        }

        Logger.debug("params: ", params.toString());

        Map<String, String> headers = getHeaders();
        HttpRequest httpRequest = new HttpRequest(context, subscribeUrl, headers);
        httpRequest.sendPost(params);

        parseResponse(httpRequest);
    }

    /**
     * Sends a DELETE. topic_id is omitted when null; target, userid and userid_type are sent only
     * when set.
     */
    public void unsubscribe(String topicId) throws PushException {
        Logger.verbose("url: ", unsubscribeUrl);

        Map<String, String> params = new HashMap<String, String>();

        params.put("prod_id", prodId);
        if (topicId != null) {
            params.put("topic_id", topicId);
        }
        params.put("consumeruri", consumerUri);
        params.put("consumeruri_type", "android");
        params.put("output", "json");
        if (!target.equals("")) {
            params.put("target", target);
        }
        if (userId != null) {
            params.put("userid", userId);
        }
        if (userIdType != null) {
            params.put("userid_type", userIdType);
        }
        Logger.debug("params: ", params.toString());

        Map<String, String> headers = getHeaders();
        HttpRequest httpRequest = new HttpRequest(context, unsubscribeUrl, headers);
        httpRequest.sendDelete(params);

        parseResponse(httpRequest);
    }

    /**
     * Sends a PUT that replaces oldConsumerUri with consumerUri. target is always sent, even when
     * empty, and no user identity parameters are added. This does not change the client's own
     * consumerUri field; callers set it separately.
     */
    public void updateConsumerUri(String consumerUri, String oldConsumerUri) throws PushException {
        Logger.verbose("url: ", updateTokenUrl);

        Map<String, String> params = new HashMap<String, String>();
        params.put("prod_id", prodId);
        params.put("consumeruri", consumerUri);
        params.put("old_consumeruri", oldConsumerUri);
        params.put("consumeruri_type", "android");
        params.put("output", "json");
        params.put("target", target);
        Logger.debug("params: ", params.toString());

        Map<String, String> headers = getHeaders();
        HttpRequest httpRequest = new HttpRequest(context, updateTokenUrl, headers);
        httpRequest.sendPut(params);

        parseResponse(httpRequest);
    }
}

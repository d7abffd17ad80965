/*
 * Wraps one HTTPS request. The constructor parses the URL and keeps the request headers. Each
 * sendGet, sendPost, sendPut or sendDelete call opens a new HttpsURLConnection with a TLS context
 * built from PushTrustManagers and writes any form-encoded body. The getResponse methods then read
 * the status, headers and body from that same connection, so a send call must come first. Failures
 * while connecting or writing are logged and swallowed; callers see them only through the response
 * getters, which return 0, null or empty values when nothing can be read.
 */
package jp.co.weltalin.pushpf.http;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import jp.co.weltalin.pushpf.util.Logger;

/**
 * HTTPリクエストを実行するラップクラス
 */
public class HttpRequest {

    private static final String TAG = "PushHttpRequest";

    /**
     * Milliseconds; 30000 is 30 seconds, applied only as the connect timeout in sendRequest.
     */
    private static final int TIMEOUT = 30000;

    private int timeout;
    /** 0:未設定 1:GET 2:POST 3:DELETE 4:PUT */
    private int method;
    private URL url;
    private Map<String, String> headers;
    private Map<String, String> responseHeaders;
    private Map<String, String> body;
    private HttpsURLConnection connection;

    /**
     * コンストラクタ
     */
    public HttpRequest(Context context, String url, Map<String, String> headers) {
        this.timeout = TIMEOUT;
        this.method = 0;
        this.url = null;
        this.headers = null;
        this.responseHeaders = null;
        this.body = null;
        this.connection = null;
        // A malformed URL is only logged by setUrl and leaves url null, so every later send fails
        // in createConnection without throwing.
        setUrl(url);
        this.headers = headers;
    }

    /**
     * 接続を生成する
     */
    private boolean createConnection() {
        if (url == null) {
            return false;
        }
        try {
            // The cast means the URL must use https; an http URL yields a ClassCastException,
            // which is not in the catch list and so propagates out of send.
            connection = (HttpsURLConnection) url.openConnection();

            TrustManager[] trustManagers = new PushTrustManagers().getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With null trust managers from PushTrustManagers, SSLContext.init falls back to the
            // platform's default trust managers.
            sslContext.init(null, trustManagers, null);
            connection.setSSLSocketFactory(sslContext.getSocketFactory());

        } catch (NoSuchAlgorithmException|KeyManagementException|IOException e) {
            Logger.verbose(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * HTTPリクエストを送信する
     */
    private void sendRequest() {
        OutputStream outputStream = null;
        try {
            connection.setConnectTimeout(timeout);

            // Method code 1 (GET) sets nothing, relying on HttpURLConnection's default of GET.
            // DELETE (3) is sent as a POST carrying an X-HTTP-Method-Override header, so the
            // server must honour that header.
            if (2 == method) {
                // POST
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            } else if (3 == method) {
                // DELETE
                connection.setRequestProperty("X-HTTP-Method-Override", "DELETE");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            } else if (4 == method) {
                // PUT
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
            }

            // Caller headers are applied after the method-specific ones, so a caller-supplied
            // X-HTTP-Method-Override would replace the DELETE value.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            if (body != null) {
                Map<String, String> params = new HashMap<String, String>();
                for (String key : body.keySet()) {
                    params.put(key, body.get(key));
                }
                // An empty body map writes nothing, so no output stream is opened and the request
                // goes without a body.
                if (!params.isEmpty()) {
                    // Opening the output stream starts the connection itself, so the connect call
                    // below matters mainly for bodyless requests such as GET.
                    outputStream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(outputStream, "UTF-8")
                    );
                    // The body is sent as URL-encoded form pairs joined by encodeParams, e.g.
                    // {"id": "a b"} becomes "id=a+b".
                    writer.write(encodeParams(params));
                    writer.flush();
                    writer.close();
                    outputStream.close();
                }
            }
            connection.connect();

        } catch (Exception e) {
            Logger.verbose(TAG, e.toString());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 入力ストリームを文字列として読み込む
     * @param stream
     * @return 読み込んだ文字列
     */
    public static String readStream(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            // readLine strips line terminators and each line gets "\n" appended, so "a\r\nb" comes
            // back as "a\nb\n" with a trailing newline. InputStreamReader uses the platform's
            // default charset here.
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            Logger.verbose(TAG, e.toString());
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.verbose(TAG, e.toString());
            }
            try {
                reader.close();
            } catch (IOException e) {
                Logger.verbose(TAG, e.toString());
            }
        }
        return builder.toString();
    }

    /**
     * HTTPリクエストを送信するURLを設定する
     * @param url
     * @return 設定に成功した場合true
     */
    private boolean setUrl(String url) {
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Logger.error(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * HTTPリクエストを送信する
     * @param method
     * @param params
     */
    private void send(int method, Map<String, String> params) {
        // send stores body and method in fields before sendRequest reads them, and each call
        // replaces the previous connection.
        this.body  = params;
        this.method = method;

        if(createConnection()) {
            sendRequest();
        } else {
            Logger.error(TAG, "cannot send request due to failure of createConnection");
        }
    }

    /**
     * パラメータをURLエンコードした文字列に変換する
     * @param params
     * @return エンコード済みの文字列
     */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        String separator = "";
        String encodedKey;
        String encodedValue;
        // Pairs come out in the map's iteration order, joined by "&". One encoding failure
        // discards everything and returns an empty string.
        for (String key : params.keySet()) {
            String value = params.get(key);
            try {
                encodedKey = URLEncoder.encode(key, "utf-8");
                encodedValue = URLEncoder.encode(value, "utf-8");
                encodedParams.append(separator)
                        .append(encodedKey)
                        .append("=")
                        .append(encodedValue)
                ;
                separator = "&";
            } catch (UnsupportedEncodingException e) {
                Logger.warn(TAG, e.getMessage());
                return "";
            }
        }
        return encodedParams.toString();
    }

    //**********************************************ここから呼び出し系************************************************



    /**
     * HTTPリクエストのレスポンスヘッダ群を取得する
     * @return ヘッダ群
     */
    public Map<String, String> getResponseHeaders() {
        if (connection == null) {
            return null;
        }

        // Headers are read once and cached, so later calls return the same map without querying
        // the connection again.
        if (responseHeaders == null) {
            responseHeaders = new HashMap<String, String>();

            Map<String, List<String>> headers = connection.getHeaderFields();
            for (String key : headers.keySet()) {
                for (String value : headers.get(key)) {

                    // The status line appears in getHeaderFields under a null key, so it is
                    // skipped.
                    if(key == null){
                        continue;
                    }
                    // Keys are lower-cased for case-insensitive lookup. When a header has several
                    // values, each put overwrites the last, so only the final value is kept.
                    responseHeaders.put(key.toLowerCase(), value);
                    Logger.debug(TAG, key + ":" + value);
                }
            }
        }
        return responseHeaders;
    }

    /**
     * HTTPリクエストのレスポンスストリームを取得する
     * @return レスポンスストリーム
     */
    public InputStream getResponseStream() {
        if (connection == null) {
            return null;
        }

        InputStream stream = null;
        try {
            stream = connection.getInputStream();
        } catch (FileNotFoundException e) {
            // HttpURLConnection throws FileNotFoundException for error statuses such as 404, so
            // the error body is read instead; other IOExceptions give null.
            stream = connection.getErrorStream();
        } catch (IOException e) {
            Logger.verbose(TAG, e.toString());
            return null;
        }
        return stream;
    }

    /**
     * HTTPリクエストのレスポンスボディを取得する
     * @return レスポンスボディ
     */
    public String getResponseBody() {
        // Returns an empty string, not null, when there is no connection or no readable stream.
        String response = "";
        InputStream stream = getResponseStream();
        if (stream == null) {
            Logger.verbose(TAG, "ResponseStream is null");
            return response;
        }
        try {
            response = readStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * HTTPリクエストのレスポンスコードを取得する
     * @return レスポンスコード
     */
    public int getResponseCode() {
        // 0 stands for "no response": no connection was made, or reading the status failed.
        int responseCode = 0;
        try {
            if (connection == null) {
                return responseCode;
            }
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            Logger.verbose(TAG, e.toString());
        }
        return responseCode;
    }

    /**
     * 当該URLに対しDELETEリクエストを送信する
     * @param params
     */
    public void sendDelete(Map<String, String> params) {
        send(3 ,params);
    }

    /**
     * 当該URLに対しGETリクエストを送信する
     */
    public void sendGet() {
        send(1, null);
    }

    /**
     * 当該URLに対しPOSTリクエストを送信する
     * @param params
     */
    public void sendPost(Map<String, String> params) {
        send(2, params);
    }

    /**
     * 当該URLに対しPUTリクエストを送信する
     * @param params
     */
    public void sendPut(Map<String, String> params) {
        send(4,  params);
    }

    //**********************************************ここまで呼び出し系*********************************************

}

/*
 * Sends the SDK's HTTP requests and turns each answer into a Response. post encodes the form as a
 * URL-encoded body and writes it, while get sends no body. Both go through open, which sets the
 * timeouts, turns off redirects and adds the caller's headers. Both then go through read, which
 * picks the stream by status, reads the whole body as UTF-8 and disconnects. Calls share no state.
 */
package jp.co.weltalin.yconnect.core.http;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The SDK's HTTP calls to the login server: a form POST or a GET, redirects not followed, and the
 * answer read whole.
 */
public final class HttpClient {

    /**
     * Used for both the connect and the read timeout, so a call can wait up to 10 s to connect and
     * up to 10 s for each read.
     */
    private static final int TIMEOUT_MS = 10000;

    private HttpClient() {
    }

    public static Response post(String url, Map<String, String> form, Map<String, String> headers) throws IOException {
        Uri.Builder body = new Uri.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // A null value drops the field instead of sending it empty: {grant_type:
            // refresh_token, x: null} becomes grant_type=refresh_token.
            if (entry.getValue() != null) {
                body.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        byte[] bytes = body.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = open(url, headers);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
        return read(connection);
    }

    public static Response get(String url, Map<String, String> headers) throws IOException {
        return read(open(url, headers));
    }

    private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A 3xx answer is returned as it is, with its Location header in the Response, for the
        // caller to act on.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private static Response read(HttpURLConnection connection) throws IOException {
        try {
            int status = connection.getResponseCode();
            // Answers of 400 and up carry their body on the error stream, where getInputStream
            // would throw. getErrorStream can give null, and the body is then empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            return new Response(status, body.toString("UTF-8"), connection.getHeaderField("Location"),
                    connection.getDate());
        } finally {
            // Runs on success and on exception alike.
            connection.disconnect();
        }
    }

    /** One answer: its status, body, Location header and Date header (0 when absent). */
    public static final class Response {
        public final int status;
        public final String body;
        public final String location;
        public final long date;

        Response(int status, String body, String location, long date) {
            this.status = status;
            this.body = body;
            this.location = location;
            this.date = date;
        }
    }
}

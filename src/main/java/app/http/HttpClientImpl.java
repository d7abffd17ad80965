/*
 * Wraps one OkHttpClient per instance, with 10-second connect and read timeouts. post runs on the
 * calling thread: a non-2xx status becomes an ApiException and an I/O error becomes an
 * UncheckedIOException. openWebSocket returns at once and reports everything later through the
 * listener.
 */
package app.http;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import voice.engine.client.core.common.lib.api.ApiException;

/**
 * HTTP for the voice servers: every request carries the given headers.
 */
public final class HttpClientImpl {
    private final Map<String, String> headers;
    /**
     * Each HttpClientImpl builds its own OkHttpClient, and DefaultClientProvider makes a new
     * HttpClientImpl for each stream client.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public HttpClientImpl(Map<String, String> headers) {
        this.headers = headers;
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        // Headers are added in the map's iteration order, which is insertion order for the
        // LinkedHashMap that RequestHeaders supplies.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }

    /**
     * POSTs body and returns the answer's text; an answer other than 2xx throws ApiException with
     * the HTTP status.
     */
    public final String post(String url, String contentType, byte[] body) {
        Request post = request(url).post(RequestBody.create(MediaType.get(contentType), body)).build();
        // try-with-resources closes the response and its body, even when the status check throws.
        try (Response response = client.newCall(post).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException(response.code(), response.message());
            }
            // Reads the whole body into memory as text.
            return response.body().string();
        } catch (IOException e) {
            // Network failures become unchecked, so callers need no throws clause; they are not
            // ApiException, so a catch for ApiException alone does not see them.
            throw new UncheckedIOException(e);
        }
    }

    public final WebSocket openWebSocket(String url, WebSocketListener listener) {
        // Returns before the handshake completes; a failed connect arrives later through
        // listener.onFailure.
        return client.newWebSocket(request(url).build(), listener);
    }
}

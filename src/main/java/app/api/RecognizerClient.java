/*
 * Turns OkHttp's callback-based WebSocket into blocking calls. recognize opens the socket and
 * sends the configuration. After that, every send waits on one shared reply queue for the server's
 * next message. The listener pushes each text message, or each failure, into that queue, and
 * awaitReply takes them in arrival order, so each send is paired with the next item queued.
 * recognize must run before any other method, because it sets the socket.
 */
package app.api;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.http.HttpClientImpl;
import app.recognizer.transcript.RecognizeApiResponse;
import app.recognizer.transcript.RecognizeApiResponseParser;
import app.recognizer.transcript.VoiceDataParams;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import recognizer.request.ConfigApiParams;
import recognizer.request.ConfigResult;
import recognizer.request.ConfigResultParser;
import voice.engine.client.core.common.lib.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stream over a WebSocket: the configuration and the terminate command go as JSON text, audio
 * as binary messages, and the server answers each message with one JSON text message.
 */
final class RecognizerClient implements RecognizerApi {
    /**
     * Ten seconds; a send waits at most this long for its reply before awaitReply throws.
     */
    private static final long REPLY_TIMEOUT_MS = 10000;
    private final HttpClientImpl httpClient;
    private final String url;
    /**
     * Filled on OkHttp's listener thread and drained on the caller's thread; the blocking queue
     * hands items between them.
     */
    private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
    /**
     * Null until recognize opens it; sendAudio, sendTerminate and sendClose all use it.
     */
    private WebSocket socket;

    RecognizerClient(HttpClientImpl httpClient, String url) {
        this.httpClient = httpClient;
        this.url = url;
    }

    @Override
    public ConfigResult recognize(ConfigApiParams params) {
        socket = httpClient.openWebSocket(url, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                replies.add(text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // A failure with an HTTP response becomes an ApiException carrying its status,
                // which awaitReply rethrows as is. A failure without a response queues the raw
                // Throwable, which awaitReply wraps.
                replies.add(response != null ? new ApiException(response.code(), response.message()) : t);
            }
        });
        try {
            // The configuration goes as the first text message, and its reply is parsed as a
            // ConfigResult.
            socket.send(params.toJsonString());
            return ConfigResultParser.INSTANCE.parse(awaitReply());
        } catch (JSONException e) {
            // Malformed reply JSON becomes an unchecked ApiException with a null code, the same as
            // in parseResponse.
            throw new ApiException(null, e.toString());
        }
    }

    @Override
    public RecognizeApiResponse sendAudio(VoiceDataParams params) {
        // The whole buffer goes as one binary message.
        socket.send(ByteString.of(params.getBuffer()));
        return parseResponse();
    }

    @Override
    public RecognizeApiResponse sendTerminate() {
        // The terminate command asks for the final result, which comes back as the reply parsed
        // here.
        socket.send("{\"command\":\"terminate\"}");
        return parseResponse();
    }

    @Override
    public void sendClose() {
        // 1000 is the WebSocket normal-closure code; no reason text is sent.
        socket.close(1000, null);
    }

    private RecognizeApiResponse parseResponse() {
        try {
            return RecognizeApiResponseParser.INSTANCE.parse(awaitReply());
        } catch (JSONException e) {
            throw new ApiException(null, e.toString());
        }
    }

    /**
     * The next message from the server; an error message or a broken stream throws.
     */
    private String awaitReply() throws JSONException {
        Object reply;
        try {
            // Blocks the calling thread. A reply that arrives after the timeout stays queued and
            // is taken by the next call.
            reply = replies.poll(REPLY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt status before throwing, so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            throw new ApiException(null, "interrupted");
        }
        if (reply == null) {
            throw new ApiException(null, "no reply within " + REPLY_TIMEOUT_MS + " ms");
        }
        // The ApiException built in onFailure is rethrown unchanged, keeping its HTTP status.
        if (reply instanceof RuntimeException) {
            throw (RuntimeException) reply;
        }
        // Other failures, such as an IOException, are wrapped with no code.
        if (reply instanceof Throwable) {
            throw new ApiException(null, reply.toString());
        }
        // A reply like {"error":{"code":400,"message":"bad"}} throws ApiException(400, "bad");
        // without a code member, the code is null.
        JSONObject error = new JSONObject((String) reply).optJSONObject("error");
        if (error != null) {
            throw new ApiException(error.has("code") ? error.getInt("code") : null, error.optString("message"));
        }
        return (String) reply;
    }
}

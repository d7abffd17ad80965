package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the recognizer server and the feedback server on 127.0.0.1; it recognizes nothing.
 * The recognizer is a WebSocket at {@link #RECOGNIZER_PATH}: the config message gets a term id (the
 * one sent, or a new one for "*"), a session id and an utterance id; each audio message gets a
 * partial result (one more character of the utterance's text per message, with a start-point
 * event on the first); the speaker then falls silent, and the {@link #SILENCE_MESSAGES}th message
 * after the text gets the final result with an end-point event, as a server that detects the end
 * of speech does; the terminate command gets the final result with the whole text and an
 * end-point event at once. The text of each utterance is the next one queued with {@link #queueText}
 * ("" when none is queued). The feedback server at {@link #FEEDBACK_PATH} keeps each upload.
 * The app reaches both through the system properties voice.recognizer.url and voice.feedback.url
 * (see {@link #install()}).
 * Run alone: java stubs.VoiceServer [port]; each line on standard input queues a text.
 */
public class VoiceServer implements AutoCloseable {
    public static final String RECOGNIZER_PATH = "/SpeechService/v3/recognize";
    public static final String FEEDBACK_PATH = "/SpeechService/v3/feedback";
    /** Audio messages of silence after the text before the end point is detected. */
    private static final int SILENCE_MESSAGES = 5;

    /** What one recognizer stream received. */
    public static final class Utterance {
        public volatile JSONObject config;
        public volatile String uttId;
        public volatile int audioMessages;
        public volatile long audioBytes;
        public volatile boolean terminated;
        public volatile boolean closed;
    }

    /** One feedback upload. */
    public static final class Upload {
        public final String uttId;
        public final String codec;
        public final String sampleRate;
        public final byte[] audio;

        Upload(String uttId, String codec, String sampleRate, byte[] audio) {
            this.uttId = uttId;
            this.codec = codec;
            this.sampleRate = sampleRate;
            this.audio = audio;
        }
    }

    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    private final MockWebServer server = new MockWebServer();
    private final Deque<String> texts = new ArrayDeque<>();
    private final List<Utterance> utterances = Collections.synchronizedList(new ArrayList<>());
    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());
    private int count;

    public VoiceServer(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                if (url.encodedPath().equals(RECOGNIZER_PATH)) {
                    return new MockResponse().withWebSocketUpgrade(new Stream());
                }
                if (url.encodedPath().equals(FEEDBACK_PATH) && "POST".equals(request.getMethod())) {
                    uploads.add(new Upload(url.queryParameter("uttId"), url.queryParameter("codec"),
                            url.queryParameter("sampleRate"), request.getBody().readByteArray()));
                    return new MockResponse().setResponseCode(200);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
    }

    /** Queues the text that the next utterance is recognized as. */
    public synchronized void queueText(String text) {
        texts.add(text);
    }

    private synchronized String nextText() {
        return texts.isEmpty() ? "" : texts.poll();
    }

    private synchronized int nextId() {
        return ++count;
    }

    public List<Utterance> utterances() {
        return new ArrayList<>(utterances);
    }

    public List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public String recognizerUrl() {
        return "ws://127.0.0.1:" + server.getPort() + RECOGNIZER_PATH;
    }

    public String feedbackUrl() {
        return "http://127.0.0.1:" + server.getPort() + FEEDBACK_PATH;
    }

    /** Points the app's recognizer and feedback URLs at this server. */
    public VoiceServer install() {
        System.setProperty("voice.recognizer.url", recognizerUrl());
        System.setProperty("voice.feedback.url", feedbackUrl());
        return this;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /** One recognizer stream. */
    private final class Stream extends WebSocketListener {
        private final Utterance utterance = new Utterance();
        private String text = "";

        @Override
        public void onMessage(WebSocket socket, String message) {
            try {
                JSONObject json = new JSONObject(message);
                if (json.has("config")) {
                    int id = nextId();
                    String termId = json.getJSONObject("config").getJSONObject("device").optString("termId", "*");
                    utterance.config = json;
                    utterance.uttId = "utt-" + id;
                    text = nextText();
                    utterances.add(utterance);
                    socket.send(new JSONObject().put("termId", "*".equals(termId) ? "term-" + id : termId)
                            .put("sessionId", "session-" + id).put("uttId", utterance.uttId).toString());
                } else if ("terminate".equals(json.optString("command"))) {
                    utterance.terminated = true;
                    socket.send(reply(text, true, "END_POINT_DETECTION"));
                } else {
                    socket.send(new JSONObject().put("error", new JSONObject().put("code", 400)
                            .put("message", "unknown message")).toString());
                }
            } catch (JSONException e) {
                socket.close(1002, e.getMessage());
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString audio) {
            int messages = ++utterance.audioMessages;
            utterance.audioBytes += audio.size();
            boolean endPoint = messages == text.length() + SILENCE_MESSAGES;
            try {
                socket.send(reply(text.substring(0, Math.min(messages, text.length())), endPoint,
                        messages == 1 ? "START_POINT_DETECTION" : endPoint ? "END_POINT_DETECTION" : null));
            } catch (JSONException e) {
                socket.close(1011, e.getMessage());
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            utterance.closed = true;
            socket.close(1000, null);
        }

        private String reply(String recognized, boolean finished, String event) throws JSONException {
            JSONObject result = new JSONObject().put("index", 0).put("isFinished", finished).put("nBestSize", 1)
                    .put("transcript", new JSONObject().put("results", new JSONArray().put(
                            new JSONObject().put("text", recognized).put("pron", recognized).put("confidence", 1.0))));
            if (event != null) {
                result.put("voiceActivityEvents", new JSONArray().put(
                        new JSONObject().put("time", utterance.audioMessages * 0.08).put("event", event)));
            }
            return new JSONObject().put("resultIndexNum", 1).put("results", new JSONArray().put(result)).toString();
        }
    }

    public static void main(String[] args) throws IOException {
        VoiceServer server = new VoiceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.recognizerUrl());
        System.out.println(server.feedbackUrl());
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            server.queueText(line);
        }
    }
}

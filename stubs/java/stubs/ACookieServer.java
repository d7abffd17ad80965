package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the A-Cookie lookup server (an ad service) on 127.0.0.1. It answers GET
 * /v2/acookie/lookup (with an appid) and /v2/acookie/elookup (with a Bearer token) in JSON: the
 * A-Cookie the app sends in its A-Cookie header, or a new one when it sends none, with its
 * WebView cookie, a pre-id kept the same way and an expiry ttl seconds from now. After
 * setReplyCode it answers with that response code instead: 20010-20019 is a warning that still
 * carries the cookie, anything else an error (HTTP 503, no cookie). The app reaches it through the
 * system property acookie.url (see {@link #install()}).
 */
public class ACookieServer implements AutoCloseable {
    public static final String NAME = "A";
    public static final String DOMAIN = ".example.jp";

    private final HttpServer server;
    private volatile long ttl = 3600;
    private volatile int replyCode = 20000;
    private volatile Headers lastHeaders;
    private final List<String> queries = Collections.synchronizedList(new ArrayList<>());

    public ACookieServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/acookie/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = "&" + exchange.getRequestURI().getRawQuery();
            Headers in = exchange.getRequestHeaders();
            lastHeaders = in;
            queries.add(exchange.getRequestURI().getRawQuery());
            String auth = in.getFirst("Authorization");
            boolean valid = path.equals("/v2/acookie/elookup") ? auth != null && auth.startsWith("Bearer ")
                : path.equals("/v2/acookie/lookup") && query.contains("&appid=");
            int code = valid ? replyCode : 40000;
            int status = code / 10000 == 2 ? 200 : code / 10000 == 4 ? 400 : 503;
            String body = "{\"response_code\":" + code + ",\"message\":\"" + (status == 200 ? "OK" : "NG") + "\",\"status\":0";
            if (status == 200) {
                String value = header(in, "-a-cookie");
                String preId = header(in, "-a-cookie-pre-id");
                value = value == null || value.isEmpty() ? newId() : value;
                preId = preId == null || preId.isEmpty() ? newId() : preId;
                body += ",\"expire\":" + (System.currentTimeMillis() / 1000 + ttl)
                    + ",\"acookie\":{\"name\":\"" + NAME + "\",\"value\":\"" + value + "\",\"webview\":[\""
                    + NAME + "=" + value + "; Domain=" + DOMAIN + "; Path=/\"],\"pre_id\":\"" + preId + "\"}";
            }
            byte[] bytes = (body + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    private static String header(Headers headers, String nameSuffix) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey().toLowerCase().endsWith(nameSuffix)) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Seconds from now to the expiry of the cookies handed out from now on (negative: already past). */
    public void setTtl(long seconds) {
        this.ttl = seconds;
    }

    public void setReplyCode(int code) {
        this.replyCode = code;
    }

    /** How many lookups were asked. */
    public int lookups() {
        return queries.size();
    }

    /** The query of each lookup, in order. */
    public List<String> queries() {
        return new ArrayList<>(queries);
    }

    /** The request headers of the last lookup. */
    public Headers lastHeaders() {
        return lastHeaders;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's A-Cookie lookups at this server. */
    public ACookieServer install() {
        System.setProperty("acookie.url", url());
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the custom-log server, on 127.0.0.1. It receives the record batches that
 * customlog.CustomLogger posts (JSON {"records":[...]}, gzip when Content-Encoding says so) and keeps
 * each batch with its headers for reading; a body that is not such a batch gets 400 and is not
 * kept. The page-view request of customlog.CustomLogPvRequest gets a new EI cookie each time, and
 * is kept too. The app reaches it through the system properties customlog.url, customlog.test.url
 * and customlog.pv.url (see {@link #install()}).
 * Run alone (org.json from the test class path): java stubs.CustomLogCollector [port]
 */
public class CustomLogCollector implements AutoCloseable {
    public static final String RECORDS_PATH = "/v1/records";
    public static final String PV_PATH = "/v1/pv";

    /** One batch as received. */
    public static final class Batch {
        public final String userAgent;
        public final String cookie;
        public final String contentEncoding;
        public final List<JSONObject> records;

        Batch(String userAgent, String cookie, String contentEncoding, List<JSONObject> records) {
            this.userAgent = userAgent;
            this.cookie = cookie;
            this.contentEncoding = contentEncoding;
            this.records = records;
        }
    }

    /** One page-view request and the EI cookie it was given. */
    public static final class PvRequest {
        public final String appId;
        public final String authorization;
        public final String eiCookie;

        PvRequest(String appId, String authorization, String eiCookie) {
            this.appId = appId;
            this.authorization = authorization;
            this.eiCookie = eiCookie;
        }
    }

    private final HttpServer server;
    private final List<Batch> batches = new ArrayList<>();
    private final List<PvRequest> pvRequests = new ArrayList<>();

    public CustomLogCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(RECORDS_PATH, this::receive);
        server.createContext(PV_PATH, this::pageView);
        server.start();
    }

    private void receive(HttpExchange exchange) throws IOException {
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else {
            String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(encoding)) {
                in = new GZIPInputStream(in);
            }
            String body = new String(readAll(in), StandardCharsets.UTF_8);
            try {
                JSONArray array = new JSONObject(body).getJSONArray("records");
                List<JSONObject> records = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    records.add(array.getJSONObject(i));
                }
                synchronized (this) {
                    batches.add(new Batch(exchange.getRequestHeaders().getFirst("User-Agent"),
                            exchange.getRequestHeaders().getFirst("Cookie"), encoding, records));
                    notifyAll();
                }
            } catch (JSONException e) {
                status = 400;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private void pageView(HttpExchange exchange) throws IOException {
        String appId = null;
        URI uri = exchange.getRequestURI();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                if (pair.startsWith("appid=")) {
                    appId = URLDecoder.decode(pair.substring(6), "UTF-8");
                }
            }
        }
        String cookie = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            pvRequests.add(new PvRequest(appId, exchange.getRequestHeaders().getFirst("Authorization"), cookie));
            notifyAll();
        }
        exchange.getResponseHeaders().add("Set-Cookie", "EI=" + cookie + "; Path=/");
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public synchronized List<Batch> batches() {
        return new ArrayList<>(batches);
    }

    /** Every record received so far, in order. */
    public synchronized List<JSONObject> records() {
        List<JSONObject> records = new ArrayList<>();
        for (Batch batch : batches) {
            records.addAll(batch.records);
        }
        return records;
    }

    public synchronized List<PvRequest> pvRequests() {
        return new ArrayList<>(pvRequests);
    }

    /** Waits until at least count records have come in (or the time is up) and returns them all. */
    public synchronized List<JSONObject> awaitRecords(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (records().size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return records();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + RECORDS_PATH;
    }

    public String pvUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PV_PATH;
    }

    /** Points the app's log destinations (production and test) and page-view URL at this server. */
    public CustomLogCollector install() {
        System.setProperty("customlog.url", url());
        System.setProperty("customlog.test.url", url());
        System.setProperty("customlog.pv.url", pvUrl());
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CustomLogCollector collector = new CustomLogCollector(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(collector.url());
        System.out.println(collector.pvUrl());
        System.out.flush();
    }
}

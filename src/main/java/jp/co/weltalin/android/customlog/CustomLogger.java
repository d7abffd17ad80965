/*
 * Builds each view, click or event log as a JSON record, buffers it in the device database and
 * posts buffered records in batches. start() must run first: it reads the Properties, loads or
 * creates the device id, opens LogBuffer and, for a positive interval, starts the timer. Until
 * started is true every log is dropped and flush() does nothing. Logging methods build records on
 * the caller's thread and hand the serialized string to SerialExecutor, whose tasks add it to the
 * buffer and may call send(). send() posts all rows as one body and deletes them only on a 2xx
 * answer.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * カスタムログの本体
 * <p>
 * ビュー、クリック、イベントのログを1件ずつJSONにして端末のバッファに溜め、送信先へまとめてPOSTする。
 * 送信するのは、送信間隔 (CONFIG_KEY_FLUSH_INTERVAL_SECONDS) ごと、バッファの行数が上限
 * (CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS) に達した時、flush() の時。間隔か上限が0なら1件ごとに送る。
 * 送信に失敗した行はバッファに残り、次の送信で送られる。
 * <p>
 * 送信先: CONFIG_KEY_LOG_DESTINATION_PRODUCTION が "test" ならシステムプロパティ customlog.test.url、
 * それ以外は customlog.url (どちらも送信のたびに読む)。
 */
public class CustomLogger {
    private static final String TAG = "CustomLogger";
    private static final String DESTINATION_URL = "https://customlog.example/v1/records";
    private static final String TEST_DESTINATION_URL = "https://customlog-test.example/v1/records";
    /**
     * These defaults apply when a key is missing or not a number.
     */
    private static final int DEFAULT_MAX_BUFFER_ROWS = 100;
    private static final int DEFAULT_FLUSH_INTERVAL_SECONDS = 60;

    /**
     * Package-private and created lazily by getInstance() under the class lock.
     */
    static CustomLogger instance;

    /**
     * Volatile and written last in start(), so a thread that reads true also sees every field
     * start() set; the log methods and flush() read it without locking.
     */
    private volatile boolean started;
    private Context context;
    private LogBuffer buffer;
    private boolean testDestination;
    private String userAgent;
    /**
     * Gzip level from 0 to 9; 0 posts the body uncompressed.
     */
    private int compression;
    /**
     * Row count at which enqueue sends at once; any value of 1 or less makes every record trigger
     * a send.
     */
    private int maxBufferRows;
    /**
     * Positive starts the timer; 0 sends after every record; a negative value starts no timer and
     * sends only at the row limit or on flush().
     */
    private int flushIntervalSeconds;
    private boolean consoleLog;
    /**
     * Device id added to every record.
     */
    private String duid;
    /**
     * Copied into every record's common object; guarded by its own monitor, not the instance lock,
     * and usable before start().
     */
    private final Map<String, String> commonData = new LinkedHashMap<String, String>();

    private CustomLogger() {
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized CustomLogger getInstance() {
        if (instance == null) {
            instance = new CustomLogger();
        }
        return instance;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * ログの記録を開始する。アプリから1度だけ呼ぶ。
     *
     * @param context アプリのContext (必須)
     * @param prop    設定 (null なら既定値)
     * @return 開始したら true
     */
    public synchronized boolean start(Context context, Properties prop) {
        // A second call keeps the first call's settings and timer.
        if (started) {
            DebugLog.warn("CustomLogger.start() has already run; call it once per app.");
            return false;
        }
        if (context == null) {
            DebugLog.warn("CustomLogger.start() needs a Context; nothing is logged until it has started.");
            return false;
        }
        if (prop == null) {
            prop = new Properties();
        }
        // The application context lives as long as the process; LogBuffer and the cookie lookup in
        // send() use it.
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        // Only the exact value "test" selects the test destination; any other value, or none,
        // means production.
        testDestination = "test".equals(prop.getProperty("CONFIG_KEY_LOG_DESTINATION_PRODUCTION"));
        userAgent = prop.getProperty("CONFIG_KEY_CUSTOMUSERAGENT");
        // Clamped to the gzip range: "12" becomes 9, "-3" becomes 0, and a non-number falls back
        // to 0.
        compression = Math.min(9, Math.max(0, intProperty(prop, "CONFIG_KEY_COMPRESSION", 0)));
        maxBufferRows = intProperty(prop, "CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS", DEFAULT_MAX_BUFFER_ROWS);
        flushIntervalSeconds = intProperty(prop, "CONFIG_KEY_FLUSH_INTERVAL_SECONDS", DEFAULT_FLUSH_INTERVAL_SECONDS);
        // Only "1" echoes each record to logcat; Settings2 reads the same key for its own flag.
        consoleLog = "1".equals(prop.getProperty("CONFIG_KEY_CONSOLE_LOG"));
        Settings2.getInstance().apply(prop);

        DeviceIdStore deviceIdStore = new DeviceIdStore(this.context);
        duid = deviceIdStore.getDuid();
        // A missing or empty stored id gets a new random UUID, handed to saveDuid with the current
        // time.
        if (isEmpty(duid)) {
            duid = UUID.randomUUID().toString();
            deviceIdStore.saveDuid(duid, System.currentTimeMillis());
        }
        buffer = new LogBuffer(this.context);

        // With interval 60 the first flush runs 60 seconds after start, and each later one 60
        // seconds after the previous flush() returns; flush() only queues a task, so the spacing
        // stays near the interval.
        if (flushIntervalSeconds > 0) {
            ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "CustomLogger-flush");
                    // Daemon, so the timer thread alone never keeps the JVM running.
                    thread.setDaemon(true);
                    return thread;
                }
            });
            timer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            }, flushIntervalSeconds, flushIntervalSeconds, TimeUnit.SECONDS);
        }
        started = true;
        return true;
    }

    /**
     * Trims before parsing, so " 30 " gives 30; a missing, empty or non-numeric value gives the
     * default, the last with a warning.
     */
    private static int intProperty(Properties prop, String key, int defaultValue) {
        String value = prop.getProperty(key);
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            DebugLog.warn("CustomLogger: " + key + " is not a number: " + value);
            return defaultValue;
        }
    }

    /**
     * 以後の全てのログに付ける値を設定する (null で削除)
     */
    public void setValueToCommonData(String key, String value) {
        // Records already built keep their own copy; only later records see the change.
        synchronized (commonData) {
            if (value == null) {
                commonData.remove(key);
            } else {
                commonData.put(key, value);
            }
        }
    }

    /**
     * params must not be null. Each ViewLink becomes {module?, moduleParams?, links: [{name,
     * params?}]}, and a JSON failure drops the whole log with an error.
     */
    void logView(String name, long hierarchyId, String asid, LogParams params, ViewLinkList links) {
        JSONObject record = newRecord("view", hierarchyId, asid);
        if (record == null) {
            return;
        }
        try {
            if (!isEmpty(name)) {
                record.put("name", name);
            }
            record.put("params", toJson(params));
            List<Object> modules = new ArrayList<Object>();
            for (ViewLinkBuilder.ViewLink viewLink : links) {
                JSONObject module = new JSONObject();
                if (viewLink.module != null) {
                    module.put("module", viewLink.module);
                }
                if (viewLink.moduleParams != null) {
                    module.put("moduleParams", toJson(viewLink.moduleParams));
                }
                List<Object> linkList = new ArrayList<Object>();
                for (ViewLinkBuilder.Link link : viewLink.links) {
                    JSONObject linkObject = new JSONObject();
                    linkObject.put("name", link.name);
                    if (link.params != null) {
                        linkObject.put("params", toJson(link.params));
                    }
                    linkList.add(linkObject);
                }
                // JSONObject.wrap turns the List into a JSONArray.
                module.put("links", JSONObject.wrap(linkList));
                modules.add(module);
            }
            record.put("links", JSONObject.wrap(modules));
        } catch (JSONException e) {
            DebugLog.error("CustomLogger.logView", e);
            return;
        }
        enqueue(record);
    }

    /**
     * A null action leaves the key out, because JSONObject.put removes a key whose value is null.
     */
    void logEvent(String action, long hierarchyId, String asid, LogParams params) {
        JSONObject record = newRecord("event", hierarchyId, asid);
        if (record == null) {
            return;
        }
        try {
            record.put("action", action);
            record.put("params", toJson(params));
        } catch (JSONException e) {
            DebugLog.error("CustomLogger.logEvent", e);
            return;
        }
        enqueue(record);
    }

    /**
     * click must not be null. A null module, link or index is left out, and the click's own
     * parameters go under linkParams, apart from params.
     */
    void logClick(long hierarchyId, String asid, LogParams params, ClickEventData click) {
        JSONObject record = newRecord("click", hierarchyId, asid);
        if (record == null) {
            return;
        }
        try {
            record.put("module", click.module);
            record.put("link", click.link);
            record.put("index", click.index);
            record.put("linkParams", toJson(click.params));
            record.put("params", toJson(params));
        } catch (JSONException e) {
            DebugLog.error("CustomLogger.logClick", e);
            return;
        }
        enqueue(record);
    }

    /**
     * バッファ中のログを今すぐ送信する
     */
    public void flush() {
        // Before start() there is no buffer, so the call is ignored.
        if (!started) {
            return;
        }
        SerialExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    /**
     * 全てのログに共通の項目。未開始なら null (ログは捨てる)
     */
    private JSONObject newRecord(String type, long hierarchyId, String asid) {
        if (!started) {
            DebugLog.warn("CustomLogger has not started; the " + type + " log is not recorded.");
            return null;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            // The moment the record is built on the caller's thread, not when it is sent.
            record.put("time", System.currentTimeMillis());
            record.put("hid", hierarchyId);
            // A null asid leaves the key out.
            record.put("asid", asid);
            record.put("duid", duid);
            // Copied under the map's lock, so a concurrent setValueToCommonData cannot change the
            // map mid-read and later changes do not reach this record.
            synchronized (commonData) {
                record.put("common", new JSONObject(commonData));
            }
        } catch (JSONException e) {
            DebugLog.error("CustomLogger.newRecord", e);
            return null;
        }
        return record;
    }

    private static JSONObject toJson(LogParams params) throws JSONException {
        JSONObject object = new JSONObject();
        // wrap turns nested maps and lists into JSON objects and arrays, and a null value into
        // JSON null.
        for (Map.Entry<String, Object> entry : params.entries()) {
            object.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
        return object;
    }

    private void enqueue(JSONObject record) {
        // Serialized now, so later changes to the params objects cannot alter what is stored.
        final String json = record.toString();
        if (consoleLog) {
            Log.d(TAG, json);
        }
        SerialExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                // rows is the buffer's total after this insert; with the default limit of 100, the
                // insert that makes 100 rows sends them all.
                long rows = buffer.add(json);
                if (flushIntervalSeconds == 0 || rows >= maxBufferRows) {
                    send();
                }
            }
        });
    }

    private String destination() {
        // The property is read on every send, so changing it redirects the next batch.
        return testDestination
                ? System.getProperty("customlog.test.url", TEST_DESTINATION_URL)
                : System.getProperty("customlog.url", DESTINATION_URL);
    }

    /**
     * バッファの全行を1回のPOSTで送り、受け付けられたら消す。SerialExecutor上で実行する。
     */
    private void send() {
        LogBuffer.Rows rows = buffer.read();
        if (rows.records.isEmpty()) {
            return;
        }
        // Each row is already JSON object text, so rows {"a":1} and {"b":2} join into
        // {"records":[{"a":1},{"b":2}]}.
        StringBuilder body = new StringBuilder("{\"records\":[");
        for (int i = 0; i < rows.records.size(); i++) {
            if (i > 0) {
                body.append(',');
            }
            body.append(rows.records.get(i));
        }
        body.append("]}");

        HttpURLConnection connection = null;
        try {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(destination()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (!isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            // Read from preferences on every send, so a cookie saved after start is used by the
            // next batch.
            String eiCookie = new CustomLogPvRequest(context).getEICookie();
            if (eiCookie != null) {
                connection.setRequestProperty("Cookie", "EI=" + eiCookie);
            }
            if (compression > 0) {
                connection.setRequestProperty("Content-Encoding", "gzip");
                bytes = gzip(bytes, compression);
            }
            // A fixed length sends Content-Length and streams the bytes without the connection
            // buffering them; it follows gzip so the length matches what is written.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            // A 2xx code such as 204 counts as accepted.
            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                // Deletes only rows up to the last id read: with ids 5 to 7 read, a row 8 added
                // during the POST stays for the next send.
                buffer.remove(rows.lastId);
            } else {
                DebugLog.warn("CustomLogger: the log server answered " + status + "; " + rows.records.size() + " logs stay buffered.");
            }
        } catch (IOException e) {
            DebugLog.warn("CustomLogger: sending failed (" + e + "); " + rows.records.size() + " logs stay buffered.");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * GZIPOutputStream takes no level, so an anonymous subclass sets its protected Deflater def in
     * an initializer before any data is written.
     */
    private static byte[] gzip(byte[] data, final int level) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out) {
            {
                def.setLevel(level);
            }
        };
        gzip.write(data);
        // close() finishes the deflater and writes the gzip trailer, so the array is complete only
        // after it.
        gzip.close();
        return out.toByteArray();
    }
}

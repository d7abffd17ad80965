package jp.co.weltalin.android.ads.acookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import app.acookie.domain.UpdateInteractor;
import app.cookie.init.CookieModule;
import com.sun.net.httpserver.HttpServer;
import cookie.impl.PreferenceStore;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.ACookieServer;
import stubs.AdvertisingIdStandIn;

/** The A-Cookie library as the Application calls it, against the lookup stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdvertisingIdStandIn.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
public class YJACookieLibraryTest {
    private static final String WEB_URL = "https://example.jp/";

    private final UpdateInteractor graph = (UpdateInteractor) CookieModule.secondaryStore;
    private ACookieServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new ACookieServer().install();
        // The library's graph is static and outlives a test's application: let init open this one's file.
        ((PreferenceStore) graph.appPref).preferences = null;
        ((PreferenceStore) graph.preIdPref).preferences = null;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("YJACOOKIELIBRARY", 0);
    }

    @After
    public void tearDown() throws Exception {
        await(() -> graph.poolType.getValue() == -1); // the last lookup has written its result
        server.close();
        System.clearProperty("acookie.url");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String webCookie() {
        return CookieManager.getInstance().getCookie(WEB_URL);
    }

    private List<String> types() {
        List<String> types = new ArrayList<>();
        for (String query : server.queries()) {
            types.add(query.replaceAll(".*type=(\\d+).*", "$1"));
        }
        return types;
    }

    @Test
    public void initStoresTheLookedUpCookieAndSetsItInTheWebView() throws Exception {
        YJACookieLibrary.init(app, false);
        await(() -> webCookie() != null);

        String value = prefs.getString("ACOOKIE_VALUE", null);
        assertEquals("A=" + value, webCookie());
        assertEquals("A", prefs.getString("ACOOKIE_NAME", null));
        assertTrue(prefs.getString("ACOOKIE_PRE_ID", "").length() > 0);
        assertEquals(now() + 3600, prefs.getLong("EXPIRE", 0), 5);
        assertEquals(AdvertisingIdStandIn.id, server.lastHeaders().getFirst("X-Ysma-Ifa"));
    }

    @Test
    public void gettersReturnTheStoredCookieOrNull() throws Exception {
        server.setReplyCode(50300);
        YJACookieLibrary.init(app, false);
        await(() -> prefs.contains("EXPIRE"));
        assertNull(YJACookieLibrary.getValue());
        assertNull(YJACookieLibrary.getValueWithName());

        server.setReplyCode(20000);
        YJACookieLibrary.updateForcibly();
        await(() -> YJACookieLibrary.getValue() != null);
        assertEquals(prefs.getString("ACOOKIE_VALUE", null), YJACookieLibrary.getValue());
        assertEquals("A=" + YJACookieLibrary.getValue(), YJACookieLibrary.getValueWithName());
    }

    /** Update looks up an expired cookie again and leaves a fresh one; a forced update looks up anyway. */
    @Test
    public void updateLooksUpOnlyAnExpiredCookie() throws Exception {
        server.setTtl(-60);
        YJACookieLibrary.init(app, false);
        await(() -> webCookie() != null);
        server.setTtl(3600);
        YJACookieLibrary.update();
        YJACookieLibrary.update();
        YJACookieLibrary.updateForcibly();
        await(() -> types().contains("2"));
        assertEquals(List.of("0", "1", "2"), types());
    }

    /**
     * A failed update clears the cookie; no reply keeps the expiry, so the next update asks again,
     * and an error reply puts the next lookup 8 to 12 hours off.
     */
    @Test
    public void failedUpdateClearsTheCookieAndSetsTheNextLookup() throws Exception {
        server.setTtl(-60);
        YJACookieLibrary.init(app, false);
        await(() -> webCookie() != null);
        long expired = prefs.getLong("EXPIRE", 0);

        server.close();
        YJACookieLibrary.update();
        // Robolectric's cookie store drops an expired Set-Cookie instead of removing the cookie,
        // so only the stored side is seen here.
        await(() -> "[]".equals(prefs.getString("WEBVIEW_COOKIES", null)));
        assertNull(prefs.getString("ACOOKIE_VALUE", null));

        server = new ACookieServer().install();
        server.setReplyCode(50300);
        YJACookieLibrary.update();
        await(() -> prefs.getLong("EXPIRE", 0) != expired);
        assertEquals(1, server.lookups());
        long delay = prefs.getLong("EXPIRE", 0) - now();
        assertTrue(delay >= 8 * 3600 - 5 && delay <= 12 * 3600);
    }

    /** A reply broken off in its body counts as no reply: the cookie is cleared and the expiry kept. */
    @Test
    public void brokenReplyClearsTheCookieAndKeepsTheExpiry() throws Exception {
        server.setTtl(-60);
        YJACookieLibrary.init(app, false);
        await(() -> webCookie() != null);
        long expired = prefs.getLong("EXPIRE", 0);

        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"response_code\":".getBytes());
            exchange.close();
        });
        broken.start();
        System.setProperty("acookie.url", "http://127.0.0.1:" + broken.getAddress().getPort());
        try {
            YJACookieLibrary.update();
            await(() -> "[]".equals(prefs.getString("WEBVIEW_COOKIES", null)));
            await(() -> graph.poolType.getValue() == -1); // the lookup has written its result
        } finally {
            broken.stop(0);
        }
        assertNull(prefs.getString("ACOOKIE_VALUE", null));
        assertEquals(expired, prefs.getLong("EXPIRE", 0));
    }
}

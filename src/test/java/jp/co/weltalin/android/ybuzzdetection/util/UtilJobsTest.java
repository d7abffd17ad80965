/*
 * Exercises three util helpers under Robolectric. ShortcutHelper pins a launcher shortcut.
 * HttpClient, as the asserts show, fetches a URL only once while a request for it is pending and
 * reports the answer to an ItemCallback. AppIndexer adds viewed actions to AppIndex and removes
 * them again. The HTTP tests talk to a MockWebServer that the @After method shuts down, and their
 * answers are collected by Recorder, whose latch wakes the test when onSelect runs on the worker.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** util/ as the screens call it: the pinned shortcut, the one-request-per-URL client, app indexing. */
@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so every test gets its own server with an empty
     * response queue.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void pinnedShortcutOpensTheLauncherScreen() {
        ShortcutHelper.createPinnedShortcut(context);

        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one shortcut is pinned, and its intent must name TopActivity by its full class
        // name.
        assertEquals(1, pinned.size());
        assertEquals("Buzz Detection", pinned.get(0).getShortLabel().toString());
        assertEquals("jp.co.weltalin.android.ybuzzdetection.top.TopActivity",
                pinned.get(0).getIntent().getComponent().getClassName());
    }

    /** Records what the client hands back: onSelect's status and body on the worker, then onOpen. */
    private static class Recorder implements ItemCallback {
        /**
         * Synchronized because onSelect adds from a worker thread while onOpen and the test work
         * on the main thread.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Counts down once, in onSelect, so await can block until the worker has answered before
         * it idles the looper.
         */
        final CountDownLatch selected = new CountDownLatch(1);

        @Override
        public boolean onSelect(HttpResult item) {
            // A missing stream, as on the 404 answer, is logged as the word null instead of being
            // read.
            String body = item.getStream() == null ? null : StreamUtils.readStream(item.getStream());
            events.add("select " + item.getStatusCode() + " " + body + " " + item.getTag()
                    + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
            selected.countDown();
            return true;
        }

        @Override
        public void onOpen(HttpResult item) {
            events.add("open " + item.getStatusCode());
        }

        @Override
        public void onClose(HttpResult item) {
        }

        @Override
        public void onUpdate(HttpResult item) {
        }

        @Override
        public void onRemove(HttpResult item) {
        }
    }

    private static void await(Recorder recorder) throws InterruptedException {
        // Fails the test if onSelect does not arrive within ten seconds.
        assertTrue(recorder.selected.await(10, TimeUnit.SECONDS));
        // onOpen is posted to the main looper once the worker is done with the request.
        for (long end = System.currentTimeMillis() + 10000; recorder.events.size() < 2 && System.currentTimeMillis() < end; ) {
            // idle runs only what is already posted, so it is repeated until the second event
            // (onOpen) lands or ten seconds pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aUrlIsRequestedOnceUntilItsAnswerArrives() throws Exception {
        // The 300 ms body delay keeps the first request pending while the second call for the same
        // URL is made.
        server.enqueue(new MockResponse().setBody("image").setBodyDelay(300, TimeUnit.MILLISECONDS));
        // This response is queued for the later request made after the first one has finished.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        String url = server.url("/thumb.png").toString();
        HttpClient client = HttpClient.getInstance();
        Recorder first = new Recorder();
        Recorder second = new Recorder();

        client.request(url, first, "a");
        // The URL counts as pending right after request returns, before any answer has come.
        assertTrue(client.hasRequest(url));
        // Made while the first request is pending, so, as the asserts show, it neither reaches the
        // server nor calls back second.
        client.request(url, second, "b");
        await(first);

        assertEquals(List.of("select 200 image a worker", "open 200"), first.events);
        assertTrue(second.events.isEmpty());
        // Once the answer has arrived the URL is no longer pending, so the next request for it
        // goes to the server again.
        assertFalse(client.hasRequest(url));
        assertEquals(1, server.getRequestCount());

        Recorder failed = new Recorder();
        // A null tag comes back as null in onSelect.
        client.request(url, failed, null);
        await(failed);
        // A 404 still reaches both onSelect and onOpen with its status code, but without a stream.
        assertEquals(List.of("select 404 null null worker", "open 404"), failed.events);
    }

    @Test
    public void aRemovedRequestAnswersNoOne() throws Exception {
        // Delaying the headers by 500 ms keeps the request in flight when it is removed.
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(500, TimeUnit.MILLISECONDS));
        server.start();
        String url = server.url("/slow.png").toString();
        Recorder recorder = new Recorder();

        HttpClient.getInstance().request(url, recorder, null);
        // Waits until the server holds the request, so the removal happens while it is in flight
        // and not before it is sent.
        server.takeRequest(5, TimeUnit.SECONDS);
        HttpClient.getInstance().removeRequest(url);
        // One second outlasts the 500 ms delay, giving the worker time to get the answer before
        // the looper is idled.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(HttpClient.getInstance().hasRequest(url));
        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void indexingNamesThePageByItsTypeAndEndsWithIt() {
        // The second argument selects the page type: with 0 the title ends in "- search results",
        // with 1 in "- story", as the asserts below show.
        AppIndexer search = new AppIndexer(context, 0);
        search.startIndexing();
        // Starting before buildAction records nothing.
        assertTrue("nothing to index before an action is built", AppIndex.viewedActions().isEmpty());

        search.buildAction("train", "https://search.weltalin.co.jp/realtime/search?p=train", "android-app://x/yjrts/wdn/search?p=train");
        search.startIndexing();
        AppIndexer story = new AppIndexer(context, 1);
        story.buildAction("Line 3", "https://search.weltalin.co.jp/realtime/search/railway/1", "android-app://x/yjrts/rail/search?rid=1");
        story.startIndexing();

        List<Action> viewed = AppIndex.viewedActions();
        // Each title is the built name plus the suffix for its type, listed in the order indexing
        // started.
        assertEquals("train - search results", viewed.get(0).getTitle());
        assertEquals("Line 3 - story", viewed.get(1).getTitle());
        assertEquals("https://search.weltalin.co.jp/realtime/search?p=train", viewed.get(0).getWebUrl().toString());

        // Ending each indexer removes its action, so after both end nothing is left as viewed.
        search.endIndexing();
        story.endIndexing();
        assertTrue(AppIndex.viewedActions().isEmpty());
    }
}

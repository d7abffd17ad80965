/*
 * Checks FavoritePushStore's rules against an emptied favorites table. A query is validated, saved
 * and then looked up for its id. The tests then read the saved list and the search count that
 * decides when the saving explanation is shown. They also read the state of the unique work that
 * refreshWorkers enqueues or cancels. The database helper comes from getInstance and keeps its
 * rows across tests, so each test empties the table first.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import jp.co.weltalin.android.ybuzzdetection.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favorite storage: what may be saved, and when the two favorite workers are scheduled. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRulesTest {
    private Application app;
    private FavoritePushStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Emptied before the store is made, so the limit of twenty and the explanation counts
        // start from no saved query.
        SearchFavoriteDbHelper.getInstance(app).getWritableDatabase().delete("table_favorite_push", null, null);
        store = new FavoritePushStore(app);
    }

    @After
    public void tearDown() {
        // WorkManager keeps its constraint trackers in a static: the next test's app makes its own.
        Trackers.setInstance(null);
    }

    /**
     * Saves a query the way the screens do: validateQuery and addFavorite both return null on
     * success. The id returned is the first value of findByQuery's pair.
     */
    private int add(String query) {
        assertNull(store.validateQuery(query));
        assertNull(store.addFavorite(query));
        return store.findByQuery(query).first;
    }

    /**
     * Takes the first WorkInfo under the unique name; get() waits on WorkManager's future.
     */
    private WorkInfo.State state(String name) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().get(0).getState();
    }

    @Test
    public void savedQueriesAreCheckedForLengthDuplicatesAndTheLimitOfTwenty() {
        // 256 characters is one over the accepted length; the 255-character query on the next line
        // is saved.
        assertEquals(app.getString(R.string.favoritepush_query_too_long), store.validateQuery(new String(new char[256]).replace('\0', 'a')));
        int first = add(new String(new char[255]).replace('\0', 'a'));
        add("Typhoon");
        // The duplicate check ignores case, so "typhoon" is refused after "Typhoon".
        assertEquals(app.getString(R.string.favoritepush_duplicate), store.validateQuery("typhoon"));
        // A fresh save stores 2 as its notification choice; the settings test sees 1 once the
        // rising-fast notification is turned off.
        assertEquals(2, (int) store.findByQuery("Typhoon").second);
        assertEquals(1, store.getFavorites().get(1).getActive());
        // Queries 3 to 20 bring the total to exactly twenty.
        for (int i = 3; i <= 20; i++) {
            add("q" + i);
        }
        // The list keeps save order: the second save is still at index 1 after eighteen more.
        assertEquals("Typhoon", store.getFavorites().get(1).getQuery());
        // The twenty-first query is refused until removing the first frees a slot.
        assertEquals(app.getString(R.string.favoritepush_bulid_failed), store.validateQuery("one more"));
        assertTrue(store.removeFavorite(first));
        assertNull(store.validateQuery("one more"));
    }

    @Test
    public void theWorkersAreScheduledWhileAFavoriteIsActiveAndTheHelpShowsTwice() throws Exception {
        // Counts searches one to ten; the explanation is due only on the second and the tenth.
        for (int search = 1; search <= 10; search++) {
            store.incrementSearchCount();
            assertEquals("search " + search, search == 2 || search == 10, store.shouldShowExplain());
        }
        // Not once a query is saved.
        int id = add("typhoon");
        assertFalse(store.shouldShowExplain());
        // Offline here, so the scheduled work waits.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // Runnable::run executes WorkManager's tasks on the calling thread, and setDelegate makes
        // getInstance return this instance.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        store.refreshWorkers();
        assertEquals(WorkInfo.State.ENQUEUED, state("favorite_burst_worker"));
        assertEquals(WorkInfo.State.ENQUEUED, state("favorite_new_worker"));
        // With the only favorite's notifications off none is active, so the next refresh cancels
        // both works.
        store.updateToNone(id);
        store.refreshWorkers();
        assertEquals(WorkInfo.State.CANCELLED, state("favorite_burst_worker"));
        assertEquals(WorkInfo.State.CANCELLED, state("favorite_new_worker"));
    }
}

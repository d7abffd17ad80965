/*
 * Tests three rail rules on Robolectric: the registered-line store's order, its cap of ten,
 * deletion and lookup; the migration that RailConvertManager builds from the bundled asset for
 * lines stored before its start and that replaceRails writes back; and RailDelayUtil's merge of
 * server delays into the registered lines, with its thirty-minute recent-delay window. Each test
 * starts from an emptied favorites table because the database helper is a process-wide singleton.
 * The migration test writes rows into that table itself so it can choose their created time.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.model.DelayContentData;
import jp.co.weltalin.android.ybuzzdetection.model.DelayData;
import jp.co.weltalin.android.ybuzzdetection.model.RailConvertData;
import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.search.AppShortcutRecorderApi25;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.search.SearchFavoriteDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The registered-line store, the line-code migration of the bundled asset, and the delay merging. */
@RunWith(RobolectricTestRunner.class)
public class RailRulesTest {
    private Context context;
    private RailFavoriteStore store;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Rail push off: adding a line subscribes no topic.
        new PreferenceManager(context).setBoolean("pref_key_rail_enabled", false);
        AppShortcutRecorderApi25.getInstance().init(context);
        store = new RailFavoriteStore(context);
        // The helper is a process-wide singleton, so its database outlives a test.
        SearchFavoriteDbHelper.getInstance(context).getWritableDatabase().delete("table_rail_favorite_push", null, null);
    }

    /**
     * The id goes through parseNumber, which fills the code fields the migration test later writes
     * to the table.
     */
    private static RailData rail(String id, String name) {
        RailData rail = new RailData();
        rail.parseNumber(id);
        rail.railName = name;
        return rail;
    }

    /**
     * Joins the names with commas and no trailing separator; an empty list gives an empty string.
     */
    private static String names(List<RailData> rails) {
        StringBuilder text = new StringBuilder();
        for (RailData rail : rails) {
            text.append(text.length() > 0 ? "," : "").append(rail.railName);
        }
        return text.toString();
    }

    @Test
    public void storeListsNewestFirstAndHoldsTenLines() {
        // Adds ids 04-0002-1001 to 04-0002-1010 named L1 to L10, checking before each add that
        // there is still room.
        for (int i = 1; i <= 10; i++) {
            assertTrue(store.hasRoomForMore());
            store.addRail(rail("04-0002-" + (1000 + i), "L" + i));
        }
        // After the tenth line the store reports no room, so ten is its cap.
        assertFalse(store.hasRoomForMore());
        List<RailData> rails = store.getRails();
        // getRails lists newest first, while queryRails(false) lists oldest first, which is why L1
        // leads there.
        assertEquals("L10,L9,L8,L7,L6,L5,L4,L3,L2,L1", names(rails));
        assertEquals("L1", store.queryRails(false).get(0).railName);

        // Deletes by database id the first and third of the newest-first list, L10 and L8, leaving
        // eight lines and room for more.
        assertTrue(store.deleteRails(new int[] {rails.get(0).id, rails.get(2).id}));
        assertEquals("L9,L7,L6,L5,L4,L3,L2,L1", names(store.getRails()));
        assertTrue(store.hasRoomForMore());
        // findRailByNumber takes the id out of a page path with a query string; 1003 is the id
        // given to L3.
        assertEquals("L3", store.findRailByNumber("/railway/04-0002-1003?fr=x").railName);
        // L10 was deleted, so its id is no longer found.
        assertNull(store.findRail("04-0002-1010"));
    }

    @Test
    public void migrationMergesLinesRegisteredBeforeTheChange() {
        // Stored before the asset's start (2024-04-01 00:00 JST), as an older app version left them.
        long before = 1711897200L * 1000 - 1;
        for (String[] row : new String[][] {{"04-0001-0001", "Line A"}, {"09-0009-0009", "Other"}, {"04-0001-0002", "Line B"}}) {
            RailData line = rail(row[0], row[1]);
            // Inserting directly lets the test set the created column; the column names must match
            // those the store and manager read.
            ContentValues values = new ContentValues();
            values.put("rail_name", line.railName);
            values.put("rail_area_code", line.railAreaCode);
            values.put("company_code", line.companyCode);
            values.put("rail_code", line.railCode);
            values.put("rail_range_code", line.railRangeCode);
            values.put("created", before);
            SearchFavoriteDbHelper.getInstance(context).getWritableDatabase().insert("table_rail_favorite_push", null, values);
        }
        // run() compares the stored lines with the bundled asset; isConversionDue reports whether
        // any stored line falls under it.
        RailConvertManager manager = new RailConvertManager(context, new Gson(), new RailConverterDataConverter());
        manager.run();
        assertTrue(manager.isConversionDue());

        // Each group pairs the lines before the change with those after: Line A and Line B merge
        // into Line AB, and Other comes through as itself in a second group.
        List<RailConvertData> groups = manager.buildResult().getConvertList();
        assertEquals(2, groups.size());
        assertEquals("Line A,Line B", names(groups.get(0).getRailList(RailConvertData.ConvertType.BEFORE)));
        assertEquals("Line AB", names(groups.get(0).getRailList(RailConvertData.ConvertType.AFTER)));
        assertEquals("Other", names(groups.get(1).getRailList(RailConvertData.ConvertType.AFTER)));

        // replaceRails writes the after lines in place of the stored ones; reset then marks the
        // conversion as done.
        store.replaceRails(groups);
        manager.reset();
        assertFalse(manager.isConversionDue());
        assertEquals("Line AB,Other", names(store.queryRails(false)));
        // The merged line takes the id 04-0001-0003, listed first as the oldest.
        assertEquals("04-0001-0003", store.queryRails(false).get(0).getRailId());
        // The entry is done: lines registered now are not migrated again.
        manager.run();
        assertFalse(manager.isConversionDue());
    }

    @Test
    public void delaysMergeIntoTheRegisteredLinesInTheirOrder() {
        // A delay for Line B, which is registered, and one for a line that is not in the list
        // passed to the merge.
        DelayData delay = new DelayData();
        delay.setRailId("04-0001-0002");
        delay.delayStatus = "delayed";
        delay.delayed = true;
        DelayData unregistered = new DelayData();
        unregistered.setRailId("09-0009-0009");

        // The merge returns one entry per registered line in the list's order and drops the
        // unregistered delay, even though it comes first in the content.
        List<DelayData> merged = RailDelayUtil.mergeDelays(context,
                new DelayContentData(new ArrayList<>(Arrays.asList(unregistered, delay))),
                Arrays.asList(rail("04-0001-0001", "Line A"), rail("04-0001-0002", "Line B")));
        assertEquals(2, merged.size());
        assertEquals("Line A", merged.get(0).getRailName());
        // Line A has no delay from the server, so its entry carries the no-delay label and is not
        // delayed.
        assertEquals(context.getString(R.string.widget_rail_delay_status_none), merged.get(0).delayStatus);
        assertFalse(merged.get(0).delayed);
        assertEquals("delayed", merged.get(1).delayStatus);
        assertTrue(merged.get(0).registered && merged.get(1).registered);
        // The input delay object stays unmarked; the registered flag is set only on the entries
        // the merge returns.
        assertFalse(delay.registered);
        // With no delay content at all, each registered line still gets an entry.
        assertEquals(1, RailDelayUtil.mergeDelays(context, null, Arrays.asList(rail("04-0001-0001", "A"))).size());

        // Only the listed line codes, and only for 30 minutes.
        delay.lineCode = "000200010001";
        Calendar time = Calendar.getInstance();
        // 29 minutes ago falls inside the window; the two more minutes below make 31, which falls
        // outside.
        time.add(Calendar.MINUTE, -29);
        delay.displayFlagUpdatedTime = RailDelayUtil.dateFormat.format(time.getTime());
        assertTrue(RailDelayUtil.isRecentDelay(delay));
        time.add(Calendar.MINUTE, -2);
        delay.displayFlagUpdatedTime = RailDelayUtil.dateFormat.format(time.getTime());
        assertFalse(RailDelayUtil.isRecentDelay(delay));
        // A line code not on the list is not counted as recent even with the current time.
        delay.lineCode = "000200010002";
        delay.displayFlagUpdatedTime = RailDelayUtil.dateFormat.format(Calendar.getInstance().getTime());
        assertFalse(RailDelayUtil.isRecentDelay(delay));
    }
}

/*
 * Drives the app's content provider through a ContentResolver, as any other caller would, against
 * the head table of the buzz cache. It inserts two rows, updates one, queries with selection
 * arguments, deletes and counts the rows, and checks that a path carrying an id is refused.
 */
package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The buzz cache as the manifest's content provider serves it. */
@RunWith(RobolectricTestRunner.class)
public class YBuzzContentProviderTest {
    private static final Uri HEADS = Uri.parse("content://jp.co.weltalin.android.ybuzzdetection/table_buzz_head");

    @Test
    public void servesTheCacheTablesByNameAndNothingElse() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Both rows get create_type 7, so the delete below must count 2; only the first is aged to
        // created 0, so the query must find that row alone.
        for (String createdAt : new String[]{"202601010900", "202601010905"}) {
            ContentValues head = new ContentValues();
            head.put("created_at", createdAt);
            head.put("create_type", 7);
            head.put("created", 1L);
            resolver.insert(HEADS, head);
        }
        ContentValues aged = new ContentValues();
        aged.put("created", 0L);
        assertEquals(1, resolver.update(HEADS, aged, "created_at=?", new String[]{"202601010900"}));
        try (Cursor cursor = resolver.query(HEADS, new String[]{"created_at"}, "create_type=? AND created=?", new String[]{"7", "0"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("202601010900", cursor.getString(0));
            assertFalse(cursor.moveToNext());
        }
        assertEquals(2, resolver.delete(HEADS, "create_type=?", new String[]{"7"}));
        try {
            // Only a bare table name is served, so a path with an appended id must throw
            // IllegalArgumentException rather than select a row.
            resolver.query(Uri.withAppendedPath(HEADS, "1"), null, null, null, null);
            fail("a path with an id is no table");
        } catch (IllegalArgumentException expected) {
        }
    }
}

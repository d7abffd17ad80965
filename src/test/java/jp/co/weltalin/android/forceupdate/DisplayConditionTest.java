/*
 * Checks UpdateInfo.shouldDisplay against display conditions written as JSON, for the app version
 * and SDK level given in the class comment. shows() wraps a condition in a minimal update entry in
 * an available area and asks whether it displays at a given time in epoch milliseconds. Each
 * assertion moves one bound to either side of the app's values.
 */
package jp.co.weltalin.android.forceupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.vo.AppVersion;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Display-condition matching by OS, app version and period (the app is version 1 on SDK 35). */
@RunWith(RobolectricTestRunner.class)
public class DisplayConditionTest {
    private static final long NOW = 1_800_000_000_000L; // 2027-01-15

    private boolean shows(String condition, long time) throws Exception {
        UpdateInfo info = new UpdateInfo(new JSONObject("{\"id\":\"u\",\"title\":\"t\",\"message\":\"m\","
                + "\"displayCondition\":" + condition + "}"), AreaType.AVAILABLE);
        return info.shouldDisplay(new AppVersion(RuntimeEnvironment.getApplication()), time, null);
    }

    @Test
    public void osBoundsAreInclusiveAndAListNarrowsThem() throws Exception {
        assertTrue(shows("{\"os\":{\"min\":\"35\",\"max\":\"35\"}}", NOW));
        // A min of 36 is above the SDK of 35, so a min alone excludes it; a max of 34 excludes it
        // the same way.
        assertFalse(shows("{\"os\":{\"min\":\"36\"}}", NOW));
        assertFalse(shows("{\"os\":{\"max\":\"34\"}}", NOW));
        assertTrue(shows("{\"os\":{\"list\":[\"33\",\"35\"]}}", NOW));
        // An empty list admits no version, unlike a list that is absent.
        assertFalse(shows("{\"os\":{\"list\":[]}}", NOW));
    }

    @Test
    public void appVersionMustBeInRange() throws Exception {
        assertTrue(shows("{\"app\":{\"min\":\"1\",\"max\":\"3\"}}", NOW));
        assertFalse(shows("{\"app\":{\"min\":\"2\"}}", NOW));
        assertFalse(shows("{\"app\":{\"list\":[\"5\"]}}", NOW));
    }

    @Test
    public void periodBoundsAreInclusiveAndOpenWhenAbsent() throws Exception {
        String period = "{\"period\":{\"startDate\":\"2027-01-01T00:00:00\",\"endDate\":\"2027-02-01T00:00:00\"}}";
        assertTrue(shows(period, NOW));
        // Thirty days is 2,592,000,000 ms; NOW minus that falls before startDate, and NOW plus
        // that falls after endDate.
        assertFalse(shows(period, NOW - 30L * 24 * 3600 * 1000));
        assertFalse(shows(period, NOW + 30L * 24 * 3600 * 1000));
        // With no endDate there is no upper limit, so even twice NOW still shows.
        assertTrue(shows("{\"period\":{\"startDate\":\"2027-01-01T00:00:00\"}}", NOW * 2));
        assertTrue(shows("{}", NOW));
    }

    @Test
    public void malformedConditionIsAFormatError() throws Exception {
        try {
            // A date that does not parse throws UpdateException with FORMAT instead of returning
            // false.
            shows("{\"period\":{\"startDate\":\"soon\"}}", NOW);
            fail();
        } catch (UpdateException e) {
            assertEquals(UpdateException.ErrorCode2.FORMAT, e.getErrorCode());
        }
    }
}

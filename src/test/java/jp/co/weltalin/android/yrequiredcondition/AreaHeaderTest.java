package jp.co.weltalin.android.yrequiredcondition;

import static org.junit.Assert.assertEquals;

import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;
import jp.co.weltalin.android.yrequiredcondition.areachecker.OkHttpResponseChecker;
import jp.co.weltalin.android.yrequiredcondition.infra.ResponseHeaderParser;

import okhttp3.Headers;

import org.junit.Test;

/** The area header X-Z-Chihaya: absent means available, r=1 the unavailable (GDPR) area. */
public class AreaHeaderTest {
    private final OkHttpResponseChecker checker = new OkHttpResponseChecker(new ResponseHeaderParser(), null);

    private AreaType area(String value) {
        Headers.Builder headers = new Headers.Builder().add("Content-Type", "application/json");
        if (value != null) {
            headers.add("X-Z-Chihaya", value);
        }
        return checker.getAvailableAreaType(headers.build());
    }

    @Test
    public void headerValueGivesTheArea() {
        assertEquals(AreaType.AVAILABLE, area(null));
        assertEquals(AreaType.AVAILABLE, area("r=0"));
        assertEquals(AreaType.GDPR, area("r=1"));
        assertEquals(AreaType.UNKNOWN, area("r=9"));
        assertEquals(AreaType.UNKNOWN, area("r=1;x"));
        assertEquals(AreaType.UNKNOWN, area("blocked"));
    }

    @Test
    public void debuggerValueReplacesTheHeader() {
        OkHttpResponseChecker debugged = new OkHttpResponseChecker(new ResponseHeaderParser(), () -> "r=1");
        assertEquals(AreaType.GDPR, debugged.getAvailableAreaType(new Headers.Builder().build()));
    }
}

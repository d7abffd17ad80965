/*
 * Turns an OkHttp response into an AreaType. It hands the response headers to
 * ResponseHeaderParser, and AreaType.Companion.fromValue maps the parser's integer result. An
 * optional AvailabilityDebugger can override the outcome: when its value is non-null, the received
 * headers are replaced by a one-entry header set built from the parser's header key and that
 * value. The synthetic constructor supplies a new parser when mask bit 1 is set and a null
 * debugger when mask bit 2 is set.
 */
package jp.co.weltalin.android.yrequiredcondition.areachecker;

import kotlin.jvm.internal.DefaultConstructorMarker;

import jp.co.weltalin.android.yrequiredcondition.infra.AvailabilityDebugger;
import jp.co.weltalin.android.yrequiredcondition.infra.ResponseHeaderParser;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Parse response header and returns AreaType.
 */
public final class OkHttpResponseChecker {
    private final AvailabilityDebugger availabilityDebugger;
    private final ResponseHeaderParser parser;

    public OkHttpResponseChecker(ResponseHeaderParser parser, AvailabilityDebugger availabilityDebugger) {
        this.parser = parser;
        this.availabilityDebugger = availabilityDebugger;
    }

    public /* synthetic */ OkHttpResponseChecker(ResponseHeaderParser responseHeaderParser, AvailabilityDebugger availabilityDebugger, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? new ResponseHeaderParser() : responseHeaderParser, (i & 2) != 0 ? null : availabilityDebugger);
    }

    public final AreaType getAvailableAreaType(Response response) {
        return getAvailableAreaType(response.headers());
    }

    public final AreaType getAvailableAreaType(Headers headers) {
        AvailabilityDebugger debugger = this.availabilityDebugger;
        // A debugger value, when set, replaces the received headers
        if ((debugger == null ? null : debugger.getValue()) != null) {
            // The built headers hold only this key, so the parser sees the debugger value and
            // nothing from the response.
            Headers.Builder builder = new Headers.Builder();
            String headerKey = this.parser.getHeaderKey();
            String value = this.availabilityDebugger.getValue();
            builder.add(headerKey, value);
            headers = builder.build();
        }
        // For example, a parsed 1 gives GDPR, while an unlisted 7 gives UNKNOWN.
        return AreaType.Companion.fromValue(this.parser.parseAvailableType(headers));
    }
}

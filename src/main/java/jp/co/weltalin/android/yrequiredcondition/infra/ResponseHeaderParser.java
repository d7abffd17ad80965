/*
 * Turns one response header into an integer area code. An absent header counts as available. A
 * value that does not end with the result key followed by digits counts as unknown. Otherwise, the
 * number left after removing the key is returned. The no-argument constructor supplies a default
 * header name and key prefix.
 */
package jp.co.weltalin.android.yrequiredcondition.infra;

import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import okhttp3.Headers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResponseHeaderParser {
    @NotNull private final String headerKey;
    @NotNull private final String resultKey;

    public ResponseHeaderParser(
            @NotNull String headerKey,
            @NotNull String resultKey) {
        this.headerKey = headerKey;
        this.resultKey = resultKey;
    }

    public ResponseHeaderParser() {
        this("X-Z-Chihaya", "r=");
    }

    @NotNull
    public String getHeaderKey() {
        return headerKey;
    }

    public boolean isKnownSyntax(
            @NotNull String value) {
        // Value must end with the result key followed by digits
        final String pattern = resultKey + "[\\d]+$";
        // containsMatchIn searches rather than matching the whole string, so text before the key
        // is allowed (with "r=", "a;r=12" passes). The key is spliced into the pattern as regex
        // text, so any metacharacters in it act as pattern syntax.
        return new Regex(pattern).containsMatchIn(value);
    }

    public int parseAvailableType(
            @NotNull Headers headers) {
        final String value = headers.get(headerKey);
        return parseInt(value);
    }

    /**
     * Null means the header was absent, which maps to AVAILABLE rather than UNKNOWN.
     */
    public int parseInt(@Nullable String headerValue) {
        if (headerValue == null) {
            return AreaType.AVAILABLE.getValue();
        } else if (!isKnownSyntax(headerValue)) {
            return AreaType.UNKNOWN.getValue();
        }
        // Every occurrence of the key is removed case-sensitively, and the whole remainder must
        // parse. "r=3" gives 3, but "a;r=3" leaves "a;3", which fails toIntOrNull and yields
        // UNKNOWN.
        final String replaced = StringsKt.replace(headerValue, resultKey, "", false);
        // Digit runs too large for an int also give null here and therefore UNKNOWN.
        final Integer value = StringsKt.toIntOrNull(replaced);
        if (value == null) {
            return AreaType.UNKNOWN.getValue();
        }
        return value;
    }
}

/*
 * Holds one nullable string with value-based equality. Two results are equal when their values are
 * both null or are equal strings, and a null value hashes to 0 so that hashCode agrees with
 * equals.
 */
package app.acookie.domain;

import kotlin.jvm.internal.Intrinsics;

public final class ValueResult {
    public final String value;

    public ValueResult(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "GetValueOutput(value=" + this.value + ")";
    }

    @Override
    public int hashCode() {
        String str = this.value;
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ValueResult) && Intrinsics.areEqual(this.value, ((ValueResult) obj).value);
        }
        return true;
    }
}

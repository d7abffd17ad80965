/*
 * Immutable value holder for one filtered transcript text, with equality, hashing and printing all
 * driven by that single string.
 */
package app.recognizer.transcript;

import kotlin.jvm.internal.Intrinsics;

public final class FilteredResult {
    private final String text;

    public FilteredResult(String text) {
        // Rejects a null text at construction, so every instance holds a non-null string.
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-circuits to true; otherwise only another FilteredResult with an equal
        // text matches.
        if (this != other) {
            if (other instanceof FilteredResult) {
                FilteredResult result = (FilteredResult) other;
                if (Intrinsics.areEqual(this.text, result.text)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String text = this.text;
        // The null branch cannot be taken, because the constructor forbids a null text.
        return text != null ? text.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "FilteredResult(text=" + this.text + ")";
    }
}

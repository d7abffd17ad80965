/*
 * Immutable value pairing a result index number with the list of recognition results it carries.
 * Only the list has a getter, but the index number still takes part in equals, hashCode and
 * toString. So two responses with the same results and different index numbers are not equal.
 */
package app.recognizer.transcript;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RecognizeApiResponse {
    private final List<RecognizeApiResult> results;
    private final int resultIndexNum;

    public RecognizeApiResponse(int resultIndexNum, List<RecognizeApiResult> results) {
        // The results list must be non-null; the index number has no range check.
        Intrinsics.checkNotNullParameter(results, "results");
        this.resultIndexNum = resultIndexNum;
        this.results = results;
    }

    public final List<RecognizeApiResult> getResults() {
        return this.results;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RecognizeApiResponse) {
                RecognizeApiResponse response = (RecognizeApiResponse) other;
                if (this.resultIndexNum == response.resultIndexNum && Intrinsics.areEqual(this.results, response.results)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: index 2 with an empty list (whose hash is 1) gives 2*31 + 1 = 63.
        int hash = this.resultIndexNum * 31;
        List<RecognizeApiResult> results = this.results;
        return hash + (results != null ? results.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RecognizeApiResponse(resultIndexNum=" + this.resultIndexNum + ", results=" + this.results + ")";
    }
}

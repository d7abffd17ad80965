/*
 * Immutable container for the transcripts of one recognition result: a required list of results
 * plus optional lists of filtered, detail and raw results. Getters cover the results, filtered and
 * detail lists; the raw list is reachable only through equality, hashing and toString.
 */
package app.recognizer.transcript;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Transcript {
    private final List<TokenResult> detailResults;
    private final List<FilteredResult> filteredResults;
    private final List<TokenResult> rawResults;
    private final List<TranscriptResult> results;

    public Transcript(List<TranscriptResult> results, List<FilteredResult> filteredResults, List<TokenResult> detailResults, List<TokenResult> rawResults) {
        // Only results is null-checked, so the filtered and detail getters can return null and
        // callers must check for it.
        Intrinsics.checkNotNullParameter(results, "results");
        this.results = results;
        this.filteredResults = filteredResults;
        this.detailResults = detailResults;
        this.rawResults = rawResults;
    }

    public final List<TokenResult> getDetailResults() {
        return this.detailResults;
    }

    public final List<FilteredResult> getFilteredResults() {
        return this.filteredResults;
    }

    public final List<TranscriptResult> getResults() {
        return this.results;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Transcript) {
                Transcript transcript = (Transcript) other;
                // Lists are compared with List.equals, which goes element by element in order, so
                // the same items in a different order make the transcripts unequal.
                if (Intrinsics.areEqual(this.results, transcript.results)
                        && Intrinsics.areEqual(this.filteredResults, transcript.filteredResults)
                        && Intrinsics.areEqual(this.detailResults, transcript.detailResults)
                        && Intrinsics.areEqual(this.rawResults, transcript.rawResults)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<TranscriptResult> results = this.results;
        // Each list is folded in as hash*31 + list hash, with 0 for a null list. For example, four
        // empty lists give ((1*31+1)*31+1)*31+1 = 30784.
        int hash = (results != null ? results.hashCode() : 0) * 31;
        List<FilteredResult> filteredResults = this.filteredResults;
        hash = (hash + (filteredResults != null ? filteredResults.hashCode() : 0)) * 31;
        List<TokenResult> detailResults = this.detailResults;
        hash = (hash + (detailResults != null ? detailResults.hashCode() : 0)) * 31;
        List<TokenResult> rawResults = this.rawResults;
        return hash + (rawResults != null ? rawResults.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Transcript(results=" + this.results + ", filteredResults=" + this.filteredResults + ", detailResults="
                + this.detailResults + ", rawResults=" + this.rawResults + ")";
    }
}

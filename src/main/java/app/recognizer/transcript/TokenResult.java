/*
 * Immutable value for one scored token hypothesis: an optional confidence, optional acoustic and
 * language model weights, and a required token list. Only the token list has a getter; the three
 * scores still count toward equality, hashing and the printed form.
 */
package app.recognizer.transcript;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TokenResult {
    private final Double acousticModelWeight;
    private final Double confidence;
    private final Double languageModelWeight;
    private final List<TranscriptToken> tokens;

    public TokenResult(Double confidence, Double acousticModelWeight, Double languageModelWeight, List<TranscriptToken> tokens) {
        // The token list must be non-null, while any score may be null. Field declaration order
        // differs from constructor order, and equals, hashCode and toString follow the constructor
        // order.
        Intrinsics.checkNotNullParameter(tokens, "tokens");
        this.confidence = confidence;
        this.acousticModelWeight = acousticModelWeight;
        this.languageModelWeight = languageModelWeight;
        this.tokens = tokens;
    }

    public final List<TranscriptToken> getTokens() {
        return this.tokens;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TokenResult) {
                TokenResult result = (TokenResult) other;
                // Scores are compared as boxed Doubles, so Double.equals rules apply: NaN equals
                // NaN, and 0.0 differs from -0.0.
                if (Intrinsics.areEqual(this.confidence, result.confidence)
                        && Intrinsics.areEqual(this.acousticModelWeight, result.acousticModelWeight)
                        && Intrinsics.areEqual(this.languageModelWeight, result.languageModelWeight)
                        && Intrinsics.areEqual(this.tokens, result.tokens)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Double confidence = this.confidence;
        // A null score contributes 0. For example, three null scores with an empty token list give
        // ((0*31+0)*31+0)*31+1 = 1.
        int hash = (confidence != null ? confidence.hashCode() : 0) * 31;
        Double acousticModelWeight = this.acousticModelWeight;
        hash = (hash + (acousticModelWeight != null ? acousticModelWeight.hashCode() : 0)) * 31;
        Double languageModelWeight = this.languageModelWeight;
        hash = (hash + (languageModelWeight != null ? languageModelWeight.hashCode() : 0)) * 31;
        List<TranscriptToken> tokens = this.tokens;
        return hash + (tokens != null ? tokens.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TokenResult(confidence=" + this.confidence + ", acousticModelWeight=" + this.acousticModelWeight
                + ", languageModelWeight=" + this.languageModelWeight + ", tokens=" + this.tokens + ")";
    }
}

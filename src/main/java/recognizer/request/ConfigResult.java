/*
 * Immutable reply of a config call holding the terminal, session and utterance ids that
 * ConfigResultParser reads from JSON. All three ids are required strings. Only termId and uttId
 * have getters, but sessionId still counts toward equality, hashing and toString.
 */
package recognizer.request;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigResult {
    private final String sessionId;
    private final String termId;
    private final String uttId;

    public ConfigResult(String termId, String sessionId, String uttId) {
        // The ids are checked in constructor order termId, sessionId, uttId. The parser passes
        // them in this same order, so swapping arguments of the same type would silently mix up
        // ids.
        Intrinsics.checkNotNullParameter(termId, "termId");
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(uttId, "uttId");
        this.termId = termId;
        this.sessionId = sessionId;
        this.uttId = uttId;
    }

    public final String getTermId() {
        return this.termId;
    }

    public final String getUttId() {
        return this.uttId;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConfigResult) {
                ConfigResult result = (ConfigResult) other;
                if (Intrinsics.areEqual(this.termId, result.termId) && Intrinsics.areEqual(this.sessionId, result.sessionId)
                        && Intrinsics.areEqual(this.uttId, result.uttId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String termId = this.termId;
        // Folded as (termId*31 + sessionId)*31 + uttId, so the same strings placed in different
        // fields hash differently.
        int hash = (termId != null ? termId.hashCode() : 0) * 31;
        String sessionId = this.sessionId;
        hash = (hash + (sessionId != null ? sessionId.hashCode() : 0)) * 31;
        String uttId = this.uttId;
        return hash + (uttId != null ? uttId.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ConfigResult(termId=" + this.termId + ", sessionId=" + this.sessionId + ", uttId=" + this.uttId + ")";
    }
}

/*
 * Value holding a request id, its candidate list and an optional error string, with field-by-field
 * equality, hashing and a string form.
 */
package app.keyboard;

import java.util.List;


import kotlin.jvm.internal.Intrinsics;

public final class OchwproResult {
    public final int reqId;
    public final Object candidates;
    public final String error;

    public OchwproResult(int reqId, String error, List<InkCandidate> candidates) {
        this.reqId = reqId;
        this.candidates = candidates;
        this.error = error;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OchwproResult)) return false;
        OchwproResult that = (OchwproResult) o;
        // candidates is compared with its own equals, so it must be non-null or this throws
        // NullPointerException. error may be null on either side.
        return reqId == that.reqId
                && candidates.equals(that.candidates)
                && Intrinsics.areEqual(error, that.error);
    }

    @Override
    public final int hashCode() {
        // The hash folds reqId, candidates and error in that order with multiplier 31, and a null
        // error contributes 0. For example, reqId 2, candidates hash 5 and a null error give
        // (2*31+5)*31 = 2077.
        return (Integer.hashCode(reqId) * 31
                + candidates.hashCode()) * 31
                + (error == null ? 0 : error.hashCode());
    }

    @Override
    public final String toString() {
        return B0.b.finish(
                new StringBuilder("OchwproResult(reqId=").append(reqId).append(", candidates=").append(candidates)
                        .append(", error="),
                error,
                ")");
    }
}

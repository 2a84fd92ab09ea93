/*
 * Holds the outcome of a conversion: the converted items, a ranks map with a flag for whether a
 * rank was declared, counts of skipped and truncated entries, and a map of code syllables. equals,
 * hashCode and toString each cover all six fields. Two results with equal contents therefore
 * compare equal whatever list or map classes back them.
 */
package app.dict2;

import java.util.List;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ConvertResult {
    public final List items;
    public final Map ranks;
    public final boolean rankDeclared;
    public final int skipped;
    public final Map codeSyllables;
    public final int truncated;

    /**
     * Empty result: no items, no ranks, rank not declared and both counts zero.
     */
    public ConvertResult() {
        this(CollectionsKt.emptyList(), MapsKt.emptyMap(), false, 0, 0, MapsKt.emptyMap());
    }

    /**
     * Takes skipped before truncated and codeSyllables last, an order unlike the field
     * declarations. Both counts are int, so swapping them still compiles. The given collections
     * are stored without copying.
     */
    public ConvertResult(List items, Map ranks, boolean rankDeclared, int skipped, int truncated, Map codeSyllables) {
        this.items = items;
        this.ranks = ranks;
        this.rankDeclared = rankDeclared;
        this.skipped = skipped;
        this.truncated = truncated;
        this.codeSyllables = codeSyllables;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConvertResult)) {
            return false;
        }
        ConvertResult convertResult = (ConvertResult) obj;
        return Intrinsics.areEqual(this.items, convertResult.items) && Intrinsics.areEqual(this.ranks, convertResult.ranks) && this.rankDeclared == convertResult.rankDeclared && this.skipped == convertResult.skipped && this.truncated == convertResult.truncated && Intrinsics.areEqual(this.codeSyllables, convertResult.codeSyllables);
    }

    @Override
    public final int hashCode() {
        return this.codeSyllables.hashCode() + B0.b.b(this.truncated, B0.b.b(this.skipped, (Boolean.hashCode(this.rankDeclared) + ((this.ranks.hashCode() + (this.items.hashCode() * 31)) * 31)) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // Labels itself Result rather than ConvertResult in printed output.
        return "Result(items=" + this.items + ", ranks=" + this.ranks + ", rankDeclared=" + this.rankDeclared + ", skipped=" + this.skipped + ", truncated=" + this.truncated + ", codeSyllables=" + this.codeSyllables + ')';
    }
}

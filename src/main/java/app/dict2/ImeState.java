/*
 * Holds one snapshot of input-method settings: an enabled switch, the item list, imported and user
 * lists, an English switch, symbol ranks, a rankAll set and a symbol frequency sort switch.
 * equals, hashCode and toString cover all eight fields and compare collections by content.
 */
package app.dict2;

import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImeState {
    public final boolean enabled;
    public final boolean englishEnabled;
    public final List imported;
    public final List items;
    public final Set rankAll;
    public final Map symbolRanks;
    public final boolean symbolFreqSort;
    public final List<app.result.Pair> user;

    /**
     * Defaults: enabled and English on, imported and user lists empty, no symbol ranks, empty
     * rankAll and frequency sort off.
     */
    public ImeState(List items) {
        this(true, items, CollectionsKt.emptyList(), CollectionsKt.emptyList(), true, MapsKt.emptyMap(), SetsKt.emptySet(), false);
    }

    /**
     * Parameter order differs from field declaration order. Only items is null-checked; a null in
     * another collection argument surfaces later, when hashCode is called.
     */
    public ImeState(boolean enabled, List items, List imported, List user, boolean englishEnabled, Map symbolRanks, Set rankAll, boolean symbolFreqSort) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.enabled = enabled;
        this.items = items;
        this.imported = imported;
        // The value arrives as a raw List, so element types go unchecked here. A non-Pair element
        // fails only when it is read as app.result.Pair.
        this.user = user;
        this.englishEnabled = englishEnabled;
        this.symbolRanks = symbolRanks;
        this.rankAll = rankAll;
        this.symbolFreqSort = symbolFreqSort;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImeState)) {
            return false;
        }
        ImeState imeState = (ImeState) obj;
        return this.enabled == imeState.enabled && Intrinsics.areEqual(this.items, imeState.items) && Intrinsics.areEqual(this.imported, imeState.imported) && Intrinsics.areEqual(this.user, imeState.user) && this.englishEnabled == imeState.englishEnabled && Intrinsics.areEqual(this.symbolRanks, imeState.symbolRanks) && Intrinsics.areEqual(this.rankAll, imeState.rankAll) && this.symbolFreqSort == imeState.symbolFreqSort;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in constructor order with multiplier 31, starting with enabled and
        // ending with symbolFreqSort.
        return Boolean.hashCode(this.symbolFreqSort) + ((this.rankAll.hashCode() + ((this.symbolRanks.hashCode() + ((Boolean.hashCode(this.englishEnabled) + ((this.user.hashCode() + ((this.imported.hashCode() + ((this.items.hashCode() + (Boolean.hashCode(this.enabled) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "State(enabled=" + this.enabled + ", items=" + this.items + ", imported=" + this.imported + ", user=" + this.user + ", englishEnabled=" + this.englishEnabled + ", symbolRanks=" + this.symbolRanks + ", rankAll=" + this.rankAll + ", symbolFreqSort=" + this.symbolFreqSort + ')';
    }
}

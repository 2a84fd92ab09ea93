// Replaces kotlin.collections.SetsKt.setOf under the renamed name collect.Ranges.
package collect;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class Ranges {
    private Ranges() {
    }

    public static Set setOf(Object[] elements) {
        return SetsKt.setOf(elements);
    }
}

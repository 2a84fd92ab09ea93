// Replaces kotlin.ranges.RangesKt.until under the renamed name collections.Ranges (a ranges.Slice).
package collections;

import ranges.Slice;

public final class Ranges {
    private Ranges() {
    }

    public static Slice until(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return new Slice(1, 0);
        }
        return new Slice(from, to - 1);
    }
}

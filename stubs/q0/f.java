// Replaces kotlin.ranges.IntRange (shrunk name q0.f): kotlin-stdlib's IntRange from start to
// endInclusive (step is always 1).
package q0;

import kotlin.ranges.IntRange;

public final class f extends d_2 {
    public f(int start, int endInclusive, int step) {
        super(new IntRange(start, endInclusive));
    }

    public final boolean contains(int value) {
        return ((IntRange) progression).contains(value);
    }
}

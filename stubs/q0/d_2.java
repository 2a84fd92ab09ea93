// Replaces kotlin.ranges.IntProgression (shrunk name q0.d_2): first b, last c (reached from b by
// step), iterated by q0.e_2. The last element is worked out as kotlin-stdlib's
// getProgressionLastElement does.
package q0;

import java.util.Iterator;

import kotlin.internal.ProgressionUtilKt;

public class d_2 implements Iterable {
    public final int b;
    public final int c;
    public final int step;

    public d_2(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.b = start;
        this.c = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.step = step;
    }

    public final int getFirst() {
        return b;
    }

    public final int getLast() {
        return c;
    }

    @Override
    public final Iterator iterator() {
        return new e_2(b, c, step);
    }
}

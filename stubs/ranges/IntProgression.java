// Replaces kotlin.ranges.IntProgression under the renamed name ranges.IntProgression: first, last
// (reached from first by step), iterated by ranges.IntProgressionIterator.
package ranges;

import java.util.Iterator;

import kotlin.internal.ProgressionUtilKt;

public class IntProgression implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = start;
        this.last = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.step = step;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}

// Replaces kotlin.ranges.IntRange under the renamed name ranges.IntRange: the progression from
// first to last by 1.
package ranges;

public final class IntRange extends IntProgression {
    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public final int getStart() {
        return first;
    }

    public final int getEndInclusive() {
        return last;
    }
}

// Replaces kotlin.ranges.IntRange (shrunk name q0.f): the progression from b to c by 1.
package q0;

public final class f extends d_2 {
    public f(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    public f(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public final boolean contains(int value) {
        return b <= value && value <= c;
    }
}

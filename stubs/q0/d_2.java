// Replaces kotlin.ranges.IntProgression (shrunk name q0.d_2) over kotlin-stdlib's own progression:
// b and c are its first and last elements, which the code reads as fields; iterated by q0.e_2.
package q0;

import java.util.Iterator;

import kotlin.ranges.IntProgression;

public class d_2 implements Iterable {
    public final IntProgression progression;
    public final int b;
    public final int c;

    public d_2(int start, int endInclusive, int step) {
        this(IntProgression.Companion.fromClosedRange(start, endInclusive, step));
    }

    d_2(IntProgression progression) {
        this.progression = progression;
        this.b = progression.getFirst();
        this.c = progression.getLast();
    }

    public final int getFirst() {
        return b;
    }

    public final int getLast() {
        return c;
    }

    @Override
    public final Iterator iterator() {
        return new e_2(progression.iterator());
    }
}

// Replaces kotlin.ranges.IntProgressionIterator (shrunk name q0.e_2) over kotlin-stdlib's own
// iterator: d = hasNext, which the code reads as a field; a() = nextInt().
package q0;

import java.util.Iterator;

import kotlin.collections.IntIterator;

public final class e_2 implements Iterator {
    private final IntIterator iterator;
    public boolean d;

    public e_2(IntIterator iterator) {
        this.iterator = iterator;
        this.d = iterator.hasNext();
    }

    public final int a() {
        int value = iterator.nextInt();
        d = iterator.hasNext();
        return value;
    }

    @Override
    public final boolean hasNext() {
        return d;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(a());
    }
}

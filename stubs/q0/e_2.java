// Replaces kotlin.ranges.IntProgressionIterator (shrunk name q0.e_2): d = hasNext, a() = nextInt().
package q0;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class e_2 implements Iterator {
    public final int step;
    public final int finalElement;
    public boolean d;
    public int next;

    public e_2(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        this.d = step > 0 ? first <= last : first >= last;
        this.next = d ? first : last;
    }

    public final int a() {
        int value = next;
        if (value == finalElement) {
            if (!d) {
                throw new NoSuchElementException();
            }
            d = false;
        } else {
            next += step;
        }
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

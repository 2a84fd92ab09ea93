// Replaces kotlin.ranges.IntProgressionIterator under the renamed name ranges.IndexIterator
// (hasMore field, nextIndex()).
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexIterator implements Iterator {
    public final int last;
    public boolean hasMore;
    public int next;

    public IndexIterator(int first, int last) {
        this.last = last;
        this.hasMore = first <= last;
        this.next = hasMore ? first : last;
    }

    public final int nextIndex() {
        int value = next;
        if (value == last) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            next++;
        }
        return value;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextIndex());
    }
}

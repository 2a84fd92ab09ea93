// Replaces kotlin.ranges.IntRange as made by `until` under the renamed name ranges.Slice: the
// indices from first to last, iterated by ranges.IndexIterator.
package ranges;

import java.util.Iterator;

public final class Slice implements Iterable {
    public final int first;
    public final int last;

    public Slice(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public final Iterator iterator() {
        return new IndexIterator(first, last);
    }
}

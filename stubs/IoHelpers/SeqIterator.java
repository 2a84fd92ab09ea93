// Replaces kotlin.collections.IndexingIterator under the renamed name IoHelpers.SeqIterator: wraps
// iterator and hands out each element with its index as an IndexedChar.
package IoHelpers;

import java.util.Iterator;

public final class SeqIterator implements Iterator {
    public final Iterator iterator;
    public int index;

    public SeqIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        int i = index;
        index = i + 1;
        if (i < 0) {
            throw new ArithmeticException("Index overflow has happened.");
        }
        return new IndexedChar(i, iterator.next());
    }
}

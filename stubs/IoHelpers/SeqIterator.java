// Replaces kotlin.collections.IndexingIterator under the renamed name IoHelpers.SeqIterator: hands
// out each kotlin.collections.IndexedValue of iterator as an IndexedChar, whose fields the code reads.
package IoHelpers;

import java.util.Iterator;

import kotlin.collections.IndexedValue;

public final class SeqIterator implements Iterator {
    public final Iterator iterator;

    public SeqIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        IndexedValue next = (IndexedValue) iterator.next();
        return new IndexedChar(next.getIndex(), next.getValue());
    }
}

// Replaces the iterator that kotlin-stdlib's for-loops take over a collection (shrunk name Y.c_2):
// hands on to the collection's own iterator (or a sequence's, e.g. kotlin.text.Regex.findAll's).
package Y;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class c_2 implements Iterator {
    private final Iterator iterator;

    public c_2(Iterable iterable) {
        this.iterator = iterable.iterator();
    }

    public c_2(Sequence sequence) {
        this.iterator = sequence.iterator();
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        return iterator.next();
    }
}

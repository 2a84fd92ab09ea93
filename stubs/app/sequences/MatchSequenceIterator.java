// Replaces the iterator over kotlin.text.Regex.findAll's sequence under the renamed name
// app.sequences.MatchSequenceIterator.
package app.sequences;

import java.util.Iterator;

import app.collections.MatchSequence;

public final class MatchSequenceIterator implements Iterator {
    private final Iterator iterator;

    public MatchSequenceIterator(MatchSequence sequence) {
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

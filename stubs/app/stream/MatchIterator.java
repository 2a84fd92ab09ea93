// Replaces the iterator of the match sequence kotlin.text.Regex.findAll gives, under the renamed name
// app.stream.MatchIterator: walks the sequence.
package app.stream;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class MatchIterator implements Iterator {
    private final Iterator iterator;

    public MatchIterator(Sequence sequence) {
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

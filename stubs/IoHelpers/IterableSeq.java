// Replaces kotlin.sequences' asIterable wrapper under the renamed name IoHelpers.IterableSeq: an
// Iterable over a Sequence, handing out the sequence's own iterator.
package IoHelpers;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IterableSeq implements Iterable {
    public final Sequence sequence;

    public IterableSeq(Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public final Iterator iterator() {
        return sequence.iterator();
    }
}

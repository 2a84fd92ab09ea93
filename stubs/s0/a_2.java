// Replaces kotlin.sequences.ConstrainedOnceSequence (shrunk name s0.a_2): a sequence that may be
// iterated only once.
package s0;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.sequences.Sequence;

public final class a_2 implements Sequence {
    private final AtomicReference sequenceRef;

    public a_2(Sequence sequence) {
        this.sequenceRef = new AtomicReference(sequence);
    }

    @Override
    public final Iterator iterator() {
        Sequence sequence = (Sequence) sequenceRef.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}

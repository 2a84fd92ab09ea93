// Replaces kotlin.sequences.ConstrainedOnceSequence (shrunk name s0.a_2): SequencesKt.constrainOnce,
// a sequence that may be iterated only once.
package s0;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class a_2 implements Sequence {
    private final Sequence sequence;

    public a_2(Sequence sequence) {
        this.sequence = SequencesKt.constrainOnce(sequence);
    }

    @Override
    public final Iterator iterator() {
        return sequence.iterator();
    }
}

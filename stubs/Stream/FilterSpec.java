// Replaces kotlin.sequences.FilteringSequence under the renamed name Stream.FilterSpec: the elements
// of sequence for which predicate answers sendWhen (SequencesKt.filter or filterNot).
package Stream;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class FilterSpec implements Sequence {
    private final Sequence filtered;

    public FilterSpec(Sequence sequence, boolean sendWhen, Function1 predicate) {
        this.filtered = sendWhen ? SequencesKt.filter(sequence, predicate) : SequencesKt.filterNot(sequence, predicate);
    }

    @Override
    public final Iterator iterator() {
        return filtered.iterator();
    }
}

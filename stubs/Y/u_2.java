// Replaces kotlin.sequences.SequencesKt__SequencesKt$asSequence$$inlined$Sequence$1, the Sequence
// that Iterator.asSequence() builds (kind 3 of the shrinker's merged lambda class Y.u_2): it hands
// out that iterator.
package Y;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class u_2 implements Sequence {
    public final int kind;
    public final Object target;

    public u_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Iterator iterator() {
        return (Iterator) target;
    }
}

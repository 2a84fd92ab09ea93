// Replaces a merged kotlin-stdlib lambda class (shrunk name Y.u_2); kind 3 is the Sequence built by
// asSequence() over an Iterator: it hands out that iterator.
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

// Replaces kotlin.sequences.FilteringSequence under the renamed name Stream.FilterSpec: the elements
// of sequence for which predicate answers sendWhen.
package Stream;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class FilterSpec implements Sequence {
    public final Sequence sequence;
    public final boolean sendWhen;
    public final Function1 predicate;

    public FilterSpec(Sequence sequence, boolean sendWhen, Function1 predicate) {
        this.sequence = sequence;
        this.sendWhen = sendWhen;
        this.predicate = predicate;
    }

    @Override
    public final Iterator iterator() {
        final Iterator source = sequence.iterator();
        return new Iterator() {
            private int state = -1;
            private Object item;

            private void calcNext() {
                while (source.hasNext()) {
                    Object candidate = source.next();
                    if (((Boolean) predicate.invoke(candidate)).booleanValue() == sendWhen) {
                        item = candidate;
                        state = 1;
                        return;
                    }
                }
                state = 0;
            }

            @Override
            public boolean hasNext() {
                if (state == -1) {
                    calcNext();
                }
                return state == 1;
            }

            @Override
            public Object next() {
                if (state == -1) {
                    calcNext();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                Object result = item;
                item = null;
                state = -1;
                return result;
            }
        };
    }
}

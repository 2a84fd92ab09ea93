// Replaces kotlin.sequences.SequencesKt.toList (shrunk name s0.i_2.R); hands on to kotlin-stdlib.
package s0;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class i_2 {
    public static List R(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }
}

// Replaces kotlin.sequences.SequencesKt.toList under the renamed name Stream.ListBuilder.
package Stream;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class ListBuilder {
    private ListBuilder() {
    }

    public static List toList(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }
}

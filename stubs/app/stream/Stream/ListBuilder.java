// Replaces kotlin.sequences.SequencesKt.joinToString under the renamed name
// app.stream.Stream.ListBuilder; the "$default" form: mask bit 1 leaves the separator and bit 32 the
// transform at their defaults (prefix, postfix, limit and truncated always are).
package app.stream.Stream;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class ListBuilder {
    public static String joinToString(Sequence sequence, CharSequence separator, Function1 transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        return SequencesKt.joinToString(sequence, separator, "", "", -1, "...", transform);
    }
}

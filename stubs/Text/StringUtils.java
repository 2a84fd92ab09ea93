// Replaces kotlin.text.StringsKt under the renamed name Text.StringUtils: split by strings (as ranges
// or as a list), substring by a range, and lineSequence; hands on to kotlin-stdlib where it can.
package Text;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;
import ranges.IntRange;

public final class StringUtils {
    private StringUtils() {
    }

    public static Sequence splitByDelimiters(final String text, final String[] delimiters) {
        return new Sequence() {
            @Override
            public Iterator iterator() {
                return new SplitIterator(text, delimiters);
            }
        };
    }

    public static String substring(String text, IntRange range) {
        return text.substring(range.first, range.last + 1);
    }

    public static List splitByString(String text, String delimiter) {
        return StringsKt.split(text, new String[]{delimiter}, false, 0);
    }

    public static Sequence lineSequence(CharSequence text) {
        return StringsKt.lineSequence(text);
    }
}

// Replaces statics of kotlin-stdlib under the shrunk name Y.b: CloseableKt.closeFinally (k), RangesKt
// coerceIn (p, o) and until (X), SetsKt.setOf (V), CollectionsKt.listOf (G), CharsKt.isWhitespace (D)
// and checkRadix (h), TextStreamsKt.readText (Q) and lineSequence (F).
package Y;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.Reader;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;

public final class b {
    public static void k(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static int p(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static float o(float value) {
        return RangesKt.coerceIn(value, 0.0f, 1.0f);
    }

    public static q0.f X(int from, int to) {
        IntRange range = RangesKt.until(from, to);
        return new q0.f(range.getFirst(), range.getLast(), 1);
    }

    public static Set V(Object[] elements) {
        return SetsKt.setOf(elements);
    }

    public static List G(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static boolean D(char c) {
        return CharsKt.isWhitespace(c);
    }

    public static int h(int radix) {
        return CharsKt.checkRadix(radix);
    }

    public static String Q(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    public static s0.a_2 F(BufferedReader reader) {
        return new s0.a_2(TextStreamsKt.lineSequence(reader));
    }
}

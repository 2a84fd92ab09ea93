// Replaces three kotlin-stdlib file facades merged under the shrunk name X.f: ByteStreamsKt.readBytes
// (G), RegexKt's findNext (d) and ComparisonsKt.compareValues (j).
package X;

import java.io.InputStream;
import java.util.regex.Matcher;

import kotlin.comparisons.ComparisonsKt;
import kotlin.io.ByteStreamsKt;

public final class f {
    public static byte[] G(InputStream stream) {
        return ByteStreamsKt.readBytes(stream);
    }

    public static t0.d_2 d(Matcher matcher, int from, CharSequence input) {
        return matcher.find(from) ? new t0.d_2(matcher, input) : null;
    }

    public static int j(Comparable first, Comparable second) {
        return ComparisonsKt.compareValues(first, second);
    }
}

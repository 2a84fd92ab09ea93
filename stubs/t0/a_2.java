// Replaces kotlin.text.Charsets under its shrunk name t0.a_2 (a = UTF_8, b = US_ASCII).
package t0;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class a_2 {
    public static final Charset a = Charsets.UTF_8;
    public static final Charset b = Charsets.US_ASCII;
}

// Replaces kotlin.text.Charsets under the renamed name Text.Encodings.
package Text;

import java.nio.charset.Charset;

public final class Encodings {
    public static final Charset UTF_8 = kotlin.text.Charsets.UTF_8;

    private Encodings() {
    }
}

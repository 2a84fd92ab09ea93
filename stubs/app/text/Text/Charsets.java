// Replaces kotlin.text.Charsets under the renamed name app.text.Text.Charsets.
package app.text.Text;

import java.nio.charset.Charset;

public final class Charsets {
    public static final Charset UTF_8 = kotlin.text.Charsets.UTF_8;

    private Charsets() {
    }
}

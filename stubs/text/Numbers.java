// Replaces kotlin.text.StringsKt.toIntOrNull under the renamed name text.Numbers.
package text;

import kotlin.text.StringsKt;

public final class Numbers {
    private Numbers() {
    }

    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}

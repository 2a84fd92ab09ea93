// Replaces kotlin.text.Regex under its shrunk name t0.g_2 (a = containsMatchIn, d = matches); hands
// on to kotlin-stdlib's Regex and keeps its java.util.regex.Pattern as nativePattern.
package t0;

import java.util.regex.Pattern;

import kotlin.text.Regex;

public final class g_2 {
    public final Pattern nativePattern;
    private final Regex regex;

    public g_2(String pattern) {
        this(Pattern.compile(pattern));
    }

    public g_2(Pattern nativePattern) {
        this.nativePattern = nativePattern;
        this.regex = new Regex(nativePattern);
    }

    public final boolean a(CharSequence input) {
        return regex.containsMatchIn(input);
    }

    public final boolean d(CharSequence input) {
        return regex.matches(input);
    }

    @Override
    public final String toString() {
        return nativePattern.toString();
    }
}

// Replaces kotlin.text.Regex under its shrunk name t0.g_2 (a = containsMatchIn, d = matches); hands
// on to kotlin-stdlib's Regex and keeps its java.util.regex.Pattern as nativePattern. findAll is
// Regex.findAll (app.collections.MatchSequence of t0.d_2); transform is Regex.replace(input,
// transform).
package t0;

import java.util.regex.Pattern;

import app.collections.MatchSequence;
import kotlin.jvm.functions.Function1;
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

    public final boolean containsMatchIn(CharSequence input) {
        return a(input);
    }

    public final MatchSequence findAll(int startIndex, CharSequence input) {
        return new MatchSequence(regex, startIndex, input);
    }

    public final String transform(CharSequence input, Function1 transform) {
        return regex.replace(input, transform);
    }

    @Override
    public final String toString() {
        return nativePattern.toString();
    }
}

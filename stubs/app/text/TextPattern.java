// Replaces kotlin.text.Regex under the renamed name app.text.TextPattern: nativePattern,
// containsMatchIn, findAll (app.collections.MatchSequence of app.text.PatternMatch) and transform,
// Regex.replace(input, transform), which puts transform's text for each match in its place.
package app.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.collections.MatchSequence;
import kotlin.jvm.functions.Function1;

public final class TextPattern {
    public final Pattern nativePattern;

    public TextPattern(String pattern) {
        this.nativePattern = Pattern.compile(pattern);
    }

    public final boolean containsMatchIn(CharSequence input) {
        return nativePattern.matcher(input).find();
    }

    public final MatchSequence findAll(int startIndex, CharSequence input) {
        if (startIndex < 0 || startIndex > input.length()) {
            throw new IndexOutOfBoundsException("Start index out of bounds: " + startIndex + ", input length: " + input.length());
        }
        return new MatchSequence(nativePattern, startIndex, input);
    }

    public final String transform(CharSequence input, Function1 transform) {
        Matcher matcher = nativePattern.matcher(input);
        if (!matcher.find()) {
            return input.toString();
        }
        matcher.reset();
        int lastStart = 0;
        StringBuilder sb = new StringBuilder(input.length());
        while (matcher.find()) {
            sb.append(input, lastStart, matcher.start());
            sb.append((CharSequence) transform.invoke(new PatternMatch(matcher, input)));
            lastStart = matcher.end();
        }
        sb.append(input, lastStart, input.length());
        return sb.toString();
    }
}

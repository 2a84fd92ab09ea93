// Replaces the match sequence of kotlin.text.Regex.findAll under the renamed name
// app.collections.MatchSequence: successive matches of pattern in input from startIndex, as
// app.text.PatternMatch.
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.text.PatternMatch;
import kotlin.sequences.Sequence;

public final class MatchSequence implements Sequence {
    public final Pattern pattern;
    public final int startIndex;
    public final CharSequence input;

    public MatchSequence(Pattern pattern, int startIndex, CharSequence input) {
        this.pattern = pattern;
        this.startIndex = startIndex;
        this.input = input;
    }

    @Override
    public final Iterator iterator() {
        final Matcher matcher = pattern.matcher(input);
        return new Iterator() {
            private int from = startIndex;
            private PatternMatch next;
            private boolean done;

            private void advance() {
                if (next != null || done) {
                    return;
                }
                if (from > input.length() || !matcher.find(from)) {
                    done = true;
                    return;
                }
                next = new PatternMatch(matcher, input);
                from = matcher.end() == matcher.start() ? matcher.end() + 1 : matcher.end();
            }

            @Override
            public boolean hasNext() {
                advance();
                return next != null;
            }

            @Override
            public Object next() {
                advance();
                if (next == null) {
                    throw new NoSuchElementException();
                }
                PatternMatch result = next;
                next = null;
                return result;
            }
        };
    }
}

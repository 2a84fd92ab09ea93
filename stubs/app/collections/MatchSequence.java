// Replaces the match sequence of kotlin.text.Regex.findAll under the renamed name
// app.collections.MatchSequence: successive matches of pattern in input from startIndex, as
// t0.d_2, each one over its own Matcher.
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        return new Iterator() {
            private int from = startIndex;
            private t0.d_2 next;
            private boolean done;

            private void advance() {
                if (next != null || done) {
                    return;
                }
                Matcher matcher = pattern.matcher(input);
                if (from > input.length() || !matcher.find(from)) {
                    done = true;
                    return;
                }
                next = new t0.d_2(matcher, input);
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
                t0.d_2 result = next;
                next = null;
                return result;
            }
        };
    }
}

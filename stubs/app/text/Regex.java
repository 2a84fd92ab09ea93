// Replaces kotlin.text.Regex under the renamed name app.text.Regex: findAll(startIndex, input) is the
// sequence of successive matches (app.text.MatchGroups2), each one a snapshot of its own Matcher.
package app.text;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.sequences.Sequence;

public final class Regex {
    public final Pattern nativePattern;

    public Regex(String pattern) {
        this.nativePattern = Pattern.compile(pattern);
    }

    public final Sequence findAll(final int startIndex, final CharSequence input) {
        if (startIndex < 0 || startIndex > input.length()) {
            throw new IndexOutOfBoundsException("Start index out of bounds: " + startIndex + ", input length: " + input.length());
        }
        return new Sequence() {
            @Override
            public Iterator iterator() {
                return new Iterator() {
                    private int from = startIndex;
                    private MatchGroups2 next;
                    private boolean done;

                    private void advance() {
                        if (next != null || done) {
                            return;
                        }
                        Matcher matcher = nativePattern.matcher(input);
                        if (from > input.length() || !matcher.find(from)) {
                            done = true;
                            return;
                        }
                        next = new MatchGroups2(matcher, input);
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
                        MatchGroups2 result = next;
                        next = null;
                        return result;
                    }
                };
            }
        };
    }
}

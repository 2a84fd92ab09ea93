// Replaces kotlin.text.MatcherMatchResult (shrunk name t0.d_2): one match of a Matcher; a() gives its
// groupValues (called groups() and getGroupValues() under the renamed names). It is a
// kotlin.text.MatchResult, as Kotlin code that takes the match (Regex.replace's transform) casts it.
package t0;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;
import kotlin.text.MatchResult;

public final class d_2 implements MatchResult {
    public final Matcher matcher;
    public final CharSequence input;
    private c_2 groupValues;

    public d_2(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public final List a() {
        if (groupValues == null) {
            groupValues = new c_2(matcher);
        }
        return groupValues;
    }

    public final List groups() {
        return a();
    }

    public final List getGroupValues() {
        return a();
    }

    @Override
    public final IntRange getRange() {
        return new IntRange(matcher.start(), matcher.end() - 1);
    }

    @Override
    public final String getValue() {
        return matcher.group();
    }

    @Override
    public final MatchGroupCollection getGroups() {
        return new Groups();
    }

    @Override
    public final MatchResult.Destructured getDestructured() {
        return new MatchResult.Destructured(this);
    }

    @Override
    public final MatchResult next() {
        int next = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        return next <= input.length() ? X.f.d(matcher.pattern().matcher(input), next, input) : null;
    }

    private final class Groups extends AbstractCollection<MatchGroup> implements MatchGroupCollection {
        @Override
        public MatchGroup get(int index) {
            String value = matcher.group(index);
            return value == null ? null : new MatchGroup(value, new IntRange(matcher.start(index), matcher.end(index) - 1));
        }

        @Override
        public int size() {
            return matcher.groupCount() + 1;
        }

        @Override
        public Iterator<MatchGroup> iterator() {
            List<MatchGroup> all = new ArrayList<>();
            for (int i = 0; i < size(); i++) {
                all.add(get(i));
            }
            return all.iterator();
        }
    }
}

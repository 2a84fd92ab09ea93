// Replaces kotlin.text.MatcherMatchResult under the renamed name app.text.PatternMatch: one match of
// a Matcher; getGroupValues() gives its groupValues (app.text.GroupValues). The match result is
// copied, so the matcher may go on to the next match.
package app.text;

import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public final class PatternMatch {
    public final MatchResult result;
    public final CharSequence input;
    private final GroupValues groupValues;

    public PatternMatch(Matcher matcher, CharSequence input) {
        this.result = matcher.toMatchResult();
        this.input = input;
        this.groupValues = new GroupValues(result);
    }

    public final List getGroupValues() {
        return groupValues;
    }
}

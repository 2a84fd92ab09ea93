// Replaces kotlin.text.MatcherMatchResult under the renamed name app.text.MatchGroups2: one match of
// matcher; groups() gives its groupValues.
package app.text;

import java.util.List;
import java.util.regex.Matcher;

public final class MatchGroups2 {
    public final Matcher matcher;
    public final CharSequence input;
    private MatchGroups groupValues;

    public MatchGroups2(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public final List groups() {
        if (groupValues == null) {
            groupValues = new MatchGroups(matcher);
        }
        return groupValues;
    }
}

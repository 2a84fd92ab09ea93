// Replaces kotlin.text.MatcherMatchResult (shrunk name t0.d_2): one match of a Matcher; a() gives its
// groupValues.
package t0;

import java.util.List;
import java.util.regex.Matcher;

public final class d_2 {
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
}

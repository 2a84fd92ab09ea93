// Replaces kotlin.text.MatcherMatchResult (shrunk name t0.d_2), kept because the code reads what
// kotlin-stdlib keeps private: matcher, standing at the match; a() (groups() and getGroupValues()
// under the renamed names) gives its groupValues (t0.c_2).
package t0;

import java.util.List;
import java.util.regex.Matcher;

public final class d_2 {
    public final Matcher matcher;

    public d_2(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
    }

    public final List a() {
        return new c_2(matcher);
    }

    public final List groups() {
        return a();
    }

    public final List getGroupValues() {
        return a();
    }
}

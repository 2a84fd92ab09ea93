// Replaces the groupValues list of kotlin.text.MatcherMatchResult (shrunk name t0.c_2): the text of
// each group of a match, "" for a group that did not take part.
package t0;

import java.util.AbstractList;
import java.util.regex.MatchResult;

public final class c_2 extends AbstractList {
    private final MatchResult result;

    public c_2(MatchResult result) {
        this.result = result;
    }

    @Override
    public final Object get(int index) {
        String group = result.group(index);
        return group != null ? group : "";
    }

    @Override
    public final int size() {
        return result.groupCount() + 1;
    }
}

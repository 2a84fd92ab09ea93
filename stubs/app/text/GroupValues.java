// Replaces the groupValues list of kotlin.text.MatcherMatchResult under the renamed name app.text.GroupValues: the
// text of each group of a match, "" for a group that did not take part.
package app.text;

import java.util.AbstractList;
import java.util.regex.MatchResult;

public final class GroupValues extends AbstractList {
    private final MatchResult result;

    public GroupValues(MatchResult result) {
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

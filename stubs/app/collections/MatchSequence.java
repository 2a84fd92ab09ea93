// Replaces the match sequence of kotlin.text.Regex.findAll under the renamed name
// app.collections.MatchSequence: hands on to Regex.findAll, each match as t0.d_2 (found again from
// its start by X.f.d, for the Matcher the code reads).
package app.collections;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;

public final class MatchSequence implements Sequence {
    private final Sequence matches;

    public MatchSequence(Regex regex, int startIndex, CharSequence input) {
        this.matches = SequencesKt.map(regex.findAll(input, startIndex),
                match -> X.f.d(regex.toPattern().matcher(input), match.getRange().getFirst(), input));
    }

    @Override
    public final Iterator iterator() {
        return matches.iterator();
    }
}

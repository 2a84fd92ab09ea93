// Replaces kotlin-stdlib's withIndex over the characters of a text (kind 2 of a merged lambda class,
// under the renamed name IoHelpers.CharIndexSeq): StringsKt.withIndex, walked by SeqIterator.
package IoHelpers;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

public final class CharIndexSeq implements Sequence {
    public final CharSequence text;

    public CharIndexSeq(int kind, CharSequence text) {
        this.text = text;
    }

    @Override
    public final Iterator iterator() {
        return new SeqIterator(StringsKt.withIndex(text).iterator());
    }
}

// Replaces kotlin.sequences.TransformingIndexedSequence (mapIndexed; kind 2 of a merged class) under
// the renamed name Seq.CandidateSequence: each element of sequence passed with its index to
// transformer.
package Seq;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import l0.o_2;

public final class CandidateSequence implements Sequence {
    public final Sequence sequence;
    public final o_2 transformer;
    public final int kind;

    public CandidateSequence(Sequence sequence, o_2 transformer, int kind) {
        this.sequence = sequence;
        this.transformer = transformer;
        this.kind = kind;
    }

    @Override
    public final Iterator iterator() {
        final Iterator source = sequence.iterator();
        return new Iterator() {
            private int index;

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public Object next() {
                int i = index;
                index = i + 1;
                if (i < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                return transformer.b(Integer.valueOf(i), source.next());
            }
        };
    }
}

// Replaces kotlin.sequences.TransformingIndexedSequence (mapIndexed; kind 2 of a merged class) under
// the renamed name Seq.CandidateSequence: SequencesKt.mapIndexed of sequence by transformer.
package Seq;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import l0.o_2;

public final class CandidateSequence implements Sequence {
    private final Sequence mapped;

    public CandidateSequence(Sequence sequence, o_2 transformer, int kind) {
        this.mapped = SequencesKt.mapIndexed(sequence, transformer);
    }

    @Override
    public final Iterator iterator() {
        return mapped.iterator();
    }
}

// Replaces the kotlin-stdlib lambda of readLines (under the renamed name app.io.Seq.LineCollector):
// kind 0 adds each line it is given to the list.
package app.io.Seq;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LineCollector implements Function1 {
    public final ArrayList lines;
    public final int kind;

    public LineCollector(ArrayList lines, int kind) {
        this.lines = lines;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object line) {
        lines.add(line);
        return Unit.INSTANCE;
    }
}

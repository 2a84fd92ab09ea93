package app.keyboard;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequenceScope;

import org.json.JSONArray;

/**
 * The sequence block that yields each row array of a custom key layout ("rows": [[...], ...]),
 * skipping entries that are not arrays; for SequencesKt.iterator.
 */
public final class CustomKeyRows implements Function2 {
    public final JSONArray rows;

    public CustomKeyRows(JSONArray rows, Continuation completion) {
        this.rows = rows;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return new Step((SequenceScope) scope, (Continuation) completion).next(false);
    }

    private final class Step implements Continuation<Object> {
        private final SequenceScope scope;
        private final Continuation completion;
        private int index;

        Step(SequenceScope scope, Continuation completion) {
            this.scope = scope;
            this.completion = completion;
        }

        /** Yields the next row; at the end returns Unit, or completes the coroutine when resumed. */
        Object next(boolean resumed) {
            while (index < rows.length()) {
                JSONArray row = rows.optJSONArray(index++);
                if (row != null) {
                    Object r = scope.yield(row, this);
                    if (r == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                        return r;
                    }
                }
            }
            if (resumed) {
                completion.resumeWith(Unit.INSTANCE);
            }
            return Unit.INSTANCE;
        }

        @Override
        public CoroutineContext getContext() {
            return completion.getContext();
        }

        @Override
        public void resumeWith(Object result) {
            next(true);
        }
    }
}

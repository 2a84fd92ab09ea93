// Replaces kotlin.jvm.functions.Function2 under the renamed name tasks.ErrorCallback
// (createCandidate(x, y) = invoke(x, y)): the same function type as l0.o_2.
package tasks;

public interface ErrorCallback extends l0.o_2 {
    Object createCandidate(Object first, Object second);

    @Override
    default Object b(Object first, Object second) {
        return createCandidate(first, second);
    }
}

// Replaces kotlin.jvm.functions.Function0 under the renamed name functions.Task (produce() = invoke()):
// the same function type as l0.a_2.
package functions;

public interface Task extends l0.a_2 {
    Object produce();

    @Override
    default Object a() {
        return produce();
    }
}

// Replaces kotlin.jvm.functions.Function0 under the renamed name task.Task (run() = invoke()):
// the same function type as l0.a_2.
package task;

public interface Task extends l0.a_2 {
    Object run();

    @Override
    default Object a() {
        return run();
    }
}

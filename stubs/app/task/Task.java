// Replaces kotlin.jvm.functions.Function0 under the renamed name app.task.Task (run() = invoke()):
// the same function type as l0.a_2.
package app.task;

public interface Task extends l0.a_2 {
    Object run();

    @Override
    default Object a() {
        return run();
    }
}

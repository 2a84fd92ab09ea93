// Replaces kotlin.jvm.functions.Function0 under the renamed name tasks.Task (execute() = invoke()):
// the same function type as l0.a_2. A scheduler's handle is such a function, one that cancels the
// scheduled work when invoked; cancel() invokes it.
package tasks;

public interface Task extends l0.a_2 {
    Object execute();

    @Override
    default Object a() {
        return execute();
    }

    default void cancel() {
        a();
    }
}

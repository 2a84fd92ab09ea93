// Replaces kotlin.jvm.functions.Function0 under the renamed name app.functions.Task: the same function
// type as l0.a_2. Callers use invoke() and run(); implementers define one of invoke() or run(), and
// the defaults hand each name on to it.
package app.functions;

public interface Task extends l0.a_2 {
    @Override
    default Object a() {
        return invoke();
    }

    @Override
    default Object invoke() {
        return run();
    }

    default Object run() {
        return a();
    }
}

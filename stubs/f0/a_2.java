// Replaces kotlin.internal's ReflectThrowable (shrunk name f0.a_2): a is Throwable.addSuppressed as a
// Method, or null where the runtime has none.
package f0;

import java.lang.reflect.Method;

public final class a_2 {
    public static final Method a;

    static {
        Method found = null;
        for (Method method : Throwable.class.getMethods()) {
            Class[] params = method.getParameterTypes();
            if (method.getName().equals("addSuppressed") && params.length == 1 && params[0] == Throwable.class) {
                found = method;
                break;
            }
        }
        a = found;
    }
}

// Replaces kotlin.jvm.functions.Function2 under its shrunk name l0.o_2 (b(x, y) = invoke(x, y)).
// Implementers define either b or invoke; each default hands on to the other.
package l0;

import kotlin.jvm.functions.Function2;

public interface o_2 extends Function2 {
    default Object b(Object first, Object second) {
        return invoke(first, second);
    }

    @Override
    default Object invoke(Object first, Object second) {
        return b(first, second);
    }
}

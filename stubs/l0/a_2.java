// Replaces kotlin.jvm.functions.Function0 under its shrunk name l0.a_2 (a() = invoke()). It is a
// Kotlin Function0, so an l0.a_2 goes wherever Kotlin code takes one; implementers define either a()
// or invoke(), and each default hands on to the other.
package l0;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0 {
    default Object a() {
        return invoke();
    }

    @Override
    default Object invoke() {
        return a();
    }
}

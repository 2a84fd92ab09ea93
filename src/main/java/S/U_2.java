// S.U_2, the shrinker's class of the app's merged one-argument lambdas (kotlin Function1). Kind 17, the
// one the code builds, is AppUpdater's hex formatter: a byte as two lowercase hex digits.
package S;

import kotlin.jvm.functions.Function1;

public final class U_2 implements Function1 {
    public final int kind;

    public U_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return String.format("%02x", Byte.valueOf(((Number) value).byteValue()));
    }
}

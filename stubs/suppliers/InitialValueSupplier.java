// Replaces commons-io IOUtils' buffer supplier lambdas (one merged class, kind-switched):
// 15 = the shared write-only scratch buffer, 16 = a new 8 KiB byte buffer (ThreadLocal initial
// value), 17 = a new 8 Ki char buffer.
package suppliers;

import java.util.function.Supplier;

import io.support.StreamUtils;

@SuppressWarnings("rawtypes")
public final class InitialValueSupplier implements Supplier {
    public final int kind;

    public InitialValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 15:
                return StreamUtils.BUFFER_8K;
            case 16:
                return new byte[8192];
            default:
                return new char[8192];
        }
    }
}

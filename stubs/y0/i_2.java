// Replaces okhttp3.internal.connection.RealCall (obfuscated y0.i_2): one call of a u0.r_2 client,
// run by the real RealCall. c() = cancel, d() = execute.
package y0;

import okhttp3.internal.connection.RealCall;

public final class i_2 {
    private final RealCall call;

    public i_2(u0.r_2 client, B0.h_2 request) {
        this.call = new RealCall(client, request.delegate, false);
    }

    public final void c() {
        this.call.cancel();
    }

    public final u0.v_2 d() {
        return new u0.v_2(this.call.execute());
    }
}

// Replaces okhttp3.internal.connection.RealCall (obfuscated y0.i_2): one call of a u0.r_2 client,
// run by the real RealCall. c() = cancel, d() = execute. It is also an okhttp3.Call, so Kotlin code
// written against Call can take it.
package y0;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;
import okio.Timeout;

public final class i_2 implements okhttp3.Call {
    public final u0.r_2 client;
    public final B0.h_2 request;
    public final RealCall call;

    public i_2(u0.r_2 client, B0.h_2 request) {
        this.client = client;
        this.request = request;
        this.call = new RealCall(client, request.delegate, false);
    }

    public final void c() {
        this.call.cancel();
    }

    public final u0.v_2 d() {
        return new u0.v_2(this.call.execute());
    }

    @Override
    public Request request() {
        return this.call.request();
    }

    @Override
    public Response execute() throws IOException {
        return this.call.execute();
    }

    @Override
    public void enqueue(Callback callback) {
        this.call.enqueue(callback);
    }

    @Override
    public void cancel() {
        this.call.cancel();
    }

    @Override
    public boolean isExecuted() {
        return this.call.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return this.call.isCanceled();
    }

    @Override
    public Timeout timeout() {
        return this.call.timeout();
    }

    @Override
    public okhttp3.Call clone() {
        return new i_2(this.client, this.request);
    }
}

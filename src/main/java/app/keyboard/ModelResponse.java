/*
 * Wraps one finished model call for a ModelStream consumer: read() returns the code captured at
 * construction, openStream() exposes the body, and close() releases the call and drops its key
 * from the tracker's calls.
 */
package app.keyboard;

import java.io.IOException;
import java.io.InputStream;

public final class ModelResponse implements ModelStream {

    public final u0.v_2 response;
    public final ModelCallTracker pool;
    public final y0.i_2 key;
    public final int code;

    public ModelResponse(u0.v_2 response, ModelCallTracker pool, y0.i_2 key) {
        this.response = response;
        this.pool = pool;
        this.key = key;
        this.code = response.e;
    }

    @Override
    public final int read() {
        return this.code;
    }

    @Override
    public final void close() {
        this.response.close();
        // Runs after response.close(), so if that close throws, the key is never removed from
        // pool.calls.
        this.pool.calls.remove(this.key);
    }

    @Override
    public final InputStream openStream() throws IOException {
        u0.x_2 body = this.response.h;
        // A null h yields an IOException instead of a null stream.
        if (body == null) {
            throw new IOException("Empty model response");
        }
        return body.k().h();
    }
}

package app.keyboard;

import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens model requests on a NetworkModelClient's http client and keeps every call that is still
 * open in calls (ModelResponse.close removes its own), so close() can cancel them all. The
 * guard runs before each request and throws when the network may no longer be used.
 */
public final class ModelCallTracker implements ModelConnector {
    public final u0.r_2 client;
    public final l0.a_2 guard;
    public final ConcurrentHashMap<y0.i_2, Boolean> calls = new ConcurrentHashMap<>();
    public volatile boolean closed;

    public ModelCallTracker(u0.r_2 client, l0.a_2 guard) {
        this.client = client;
        this.guard = guard;
    }

    @Override
    public final ModelStream open(URI uri, long offset) throws IOException {
        guard.a();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(java.util.Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            throw new IOException("不允许的模型下载协议：" + scheme);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(uri.toString()).get();
        if (offset > 0L) {
            builder.header("Range", "bytes=" + offset + '-');
        }
        y0.i_2 call = new y0.i_2(client, new B0.h_2(builder.build()));
        calls.put(call, Boolean.TRUE);
        if (closed) {
            call.c();
        }
        try {
            return new ModelResponse(call.d(), this, call);
        } catch (Throwable e) {
            calls.remove(call);
            throw e;
        }
    }

    /** Cancels every open call; later requests are cancelled as soon as they start. */
    public final void close() {
        closed = true;
        Iterator<y0.i_2> it = calls.keySet().iterator();
        while (it.hasNext()) {
            it.next().c();
        }
    }
}

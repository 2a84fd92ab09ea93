// Replaces okhttp3.Dispatcher as the code reads it (OkHttpClient field b_2): a() = executorService.
package u0;

import java.util.concurrent.ExecutorService;

public final class Dispatcher {
    public final okhttp3.Dispatcher delegate;

    public Dispatcher(okhttp3.Dispatcher delegate) {
        this.delegate = delegate;
    }

    public final ExecutorService a() {
        return this.delegate.executorService();
    }
}

// Replaces okhttp3.internal.connection.RealConnectionPool (obfuscated y0.l_2) as the code reads it:
// d = the connections (y0.k_2, kept in step with the real pool by an EventListener), b_2 = the cleanup
// queue. The real okhttp3.ConnectionPool does the pooling; built on the shared task runner (as
// ConnectionPool() builds it), it keeps 5 idle connections for 5 minutes.
package y0;

import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;

public final class l_2 {
    public final okhttp3.ConnectionPool pool;
    public final ConcurrentLinkedQueue<k_2> d = new ConcurrentLinkedQueue<>();
    public final CleanupQueue b_2;

    public l_2(okhttp3.ConnectionPool pool) {
        this.pool = pool;
        this.b_2 = new CleanupQueue(pool);
    }

    public l_2(okhttp3.internal.concurrent.TaskRunner runner) {
        this(new okhttp3.ConnectionPool(5, 5L, TimeUnit.MINUTES));
    }

    private k_2 find(Connection connection, boolean create) {
        for (k_2 c : this.d) {
            if (c.connection == connection) {
                return c;
            }
        }
        if (!create) {
            return null;
        }
        k_2 c = new k_2(connection);
        this.d.add(c);
        return c;
    }

    public synchronized void acquired(Call call, Connection connection) {
        k_2 c = find(connection, true);
        synchronized (c) {
            Socket socket = connection.socket();
            c.d = socket;
            c.p.add(call);
        }
    }

    public synchronized void released(Call call, Connection connection) {
        k_2 c = find(connection, false);
        if (c != null) {
            synchronized (c) {
                c.p.remove(call);
            }
        }
    }

    /** The pool's cleanup task queue: a() cancels it, here by evicting the real pool's idle connections. */
    public static final class CleanupQueue {
        private final okhttp3.ConnectionPool pool;

        CleanupQueue(okhttp3.ConnectionPool pool) {
            this.pool = pool;
        }

        public final void a() {
            this.pool.evictAll();
        }
    }
}

// Replaces okhttp3.internal.connection.RealConnectionPool as built by ConnectionPool() (5 idle
// connections kept 5 minutes) on the shared task runner; here a real okhttp3.ConnectionPool does the
// pooling.
package timer;

import java.util.concurrent.TimeUnit;

public final class TimerQueue {
    public final okhttp3.internal.concurrent.TaskRunner runner;
    public final okhttp3.ConnectionPool pool = new okhttp3.ConnectionPool(5, 5L, TimeUnit.MINUTES);

    public TimerQueue(okhttp3.internal.concurrent.TaskRunner runner) {
        this.runner = runner;
    }
}

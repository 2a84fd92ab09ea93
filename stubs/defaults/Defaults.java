// Replaces okhttp3.internal.concurrent.TaskRunner.INSTANCE (DEFAULT): the shared runner of okhttp's
// background tasks, on daemon threads named "OkHttp TaskRunner".
package defaults;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Defaults {
    public static final Defaults DEFAULT = new Defaults();
    public final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new httpcore.NamedThreadFactory(true, httpcore.HttpUtil.threadNamePrefix + " TaskRunner"));

    private Defaults() {
    }
}

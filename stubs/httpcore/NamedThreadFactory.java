// Replaces okhttp3.internal.Util.threadFactory(name, daemon): threads with the given name and daemon
// flag.
package httpcore;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final boolean daemon;
    public final String name;

    public NamedThreadFactory(boolean daemon, String name) {
        this.daemon = daemon;
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.name);
        thread.setDaemon(this.daemon);
        return thread;
    }
}

/*
 * Runs model HTTP calls pinned to one Android Network and cancels them once that network stops
 * being the usable default. The constructor builds the client on the network's socket factory,
 * gives a ModelCallTracker an action naming check(), and registers a NetworkWatcher as the
 * default-network callback. check() cancels and throws ModelNetworkChangedException when the
 * client is closing, the active network differs, or allows() fails. close() unregisters the
 * callback, closes idle pooled sockets and shuts down the client's executor.
 */
package app.keyboard;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.membership.SharedCallbacks;

import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public final class NetworkModelClient implements AutoCloseable {
    public volatile boolean closed;
    public final u0.r_2 httpClient;
    public final Network network;
    public final ConnectivityManager connectivityManager;
    public final boolean allowMetered;
    public final ModelCallTracker watchdog;
    public final NetworkWatcher networkCallback;
    public final AtomicBoolean closing;

    public NetworkModelClient(ConnectivityManager connectivityManager, Network network, boolean allowMetered) {
        this.connectivityManager = connectivityManager;
        this.network = network;
        this.allowMetered = allowMetered;
        this.closing = new AtomicBoolean(false);
        u0.q_2 builder = new u0.q_2();
        SocketFactory socketFactory = network.getSocketFactory();
        // Only plain socket factories are accepted; an SSL factory throws IllegalArgumentException
        // before any client state is built.
        if (socketFactory instanceof SSLSocketFactory) {
            throw new IllegalArgumentException("socketFactory instanceof SSLSocketFactory");
        }
        socketFactory.equals(builder.m);
        builder.m = socketFactory;
        builder.k = new SharedCallbacks(7, this);
        builder.h = false;
        builder.i = false;
        builder.f = false;
        TimeUnit unit = TimeUnit.SECONDS;
        builder.r = okhttp3.internal.Util.checkDuration("timeout", 10L, unit);
        builder.s = okhttp3.internal.Util.checkDuration("timeout", 30L, unit);
        this.httpClient = new u0.r_2(builder);
        this.watchdog = new ModelCallTracker(this.httpClient, new ServiceCallAction(0, this, NetworkModelClient.class, "check", "check()V", 1));
        this.networkCallback = new NetworkWatcher(this);
        // Registration comes last, so every field, including the watcher, is assigned before a
        // callback can be delivered.
        connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
    }

    public final void check() {
        try {
            if (this.closing.get()) {
                cancel();
                throw new ModelNetworkChangedException();
            }
            ConnectivityManager connectivityManager = this.connectivityManager;
            Network activeNetwork = connectivityManager.getActiveNetwork();
            Network target = this.network;
            // A null active network matches only a null bound network; otherwise equality decides,
            // so any switch of default network cancels and throws.
            if (!(activeNetwork == null ? target == null : activeNetwork.equals(target))) {
                cancel();
                throw new ModelNetworkChangedException();
            }
            if (!allows(connectivityManager.getNetworkCapabilities(target), this.allowMetered)) {
                cancel();
                throw new ModelNetworkChangedException();
            }
        } catch (Throwable undeclared) {
            // sneakyThrow rethrows the same object, so callers receive
            // ModelNetworkChangedException itself although check() declares no checked exceptions.
            throw sneakyThrow(undeclared);
        }
    }

    public static boolean allows(NetworkCapabilities capabilities, boolean allowMetered) {
        // Capability 12 is always required and capability 11 only when allowMetered is false; null
        // capabilities fail the test.
        return capabilities != null && capabilities.hasCapability(12) && (allowMetered || capabilities.hasCapability(11));
    }

    @Override
    public final void close() {
        try {
            // Unregistering can throw, for example for a callback that is not registered; ignoring
            // it lets the rest of teardown run.
            this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
        } catch (Throwable t) {
            // Intentionally swallowed
        }
        cancel();
        y0.l_2 pool = (y0.l_2) this.httpClient.c.c;
        Iterator i = pool.d.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            y0.k_2 connection = (y0.k_2) obj;
            Socket socketToClose = null;
            // Entries with an empty p are removed and flagged under their own lock; their socket
            // is closed only after that lock is released.
            synchronized (connection) {
                if (connection.p.isEmpty()) {
                    i.remove();
                    connection.j = true;
                    Socket socket = connection.d;
                    socketToClose = socket;
                }
            }
            if (socketToClose != null) {
                okhttp3.internal.Util.closeQuietly(socketToClose);
            }
        }
        if (pool.d.isEmpty()) {
            pool.b_2.a();
        }
        ((ThreadPoolExecutor) this.httpClient.b_2.a()).shutdown();
    }

    public final void cancel() {
        // Nothing in this class clears closing, so once cancel() runs every later check() fails at
        // once.
        this.closing.set(true);
        this.watchdog.close();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

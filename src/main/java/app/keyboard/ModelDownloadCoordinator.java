package app.keyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.concurrent.atomic.AtomicInteger;

import quickreply.post.QuickReplyPostProcessor;

/**
 * Downloads one model over the active network through a NetworkModelClient bound to it. When
 * the network changes mid-download (QuickReplyPostProcessor's coordinator callback sees the
 * client's check fail), the failure is recorded and the download restarts on the new network when
 * it may use it.
 */
public final class ModelDownloadCoordinator {
    public final Context context;
    public final SpeedTester manager;
    public final ModelSpec spec;
    public final boolean allowMetered;
    public final InstallCallback callback;
    public final Object lock = new Object();
    public final AtomicInteger attempt = new AtomicInteger(0);
    public NetworkModelClient activeClient;
    public boolean released;

    public ModelDownloadCoordinator(Context context, SpeedTester manager, ModelSpec spec, boolean allowMetered, InstallCallback callback) {
        this.context = context;
        this.manager = manager;
        this.spec = spec;
        this.allowMetered = allowMetered;
        this.callback = callback;
    }

    /** Starts a download on the active network; false when there is none or one is running. */
    public final boolean start() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkModelClient client;
        synchronized (lock) {
            if (released || activeClient != null) {
                return false;
            }
            client = new NetworkModelClient(manager, network, allowMetered);
            activeClient = client;
        }
        this.manager.download(spec, new QuickReplyPostProcessor(this, client, 4), client);
        return true;
    }

    /**
     * Tries again after a network change; the attempt count is reset to -1 before the first retry.
     * A network the client's check refuses (metered without the user's yes) ends the download with
     * the failure already reported.
     */
    public final void restart() {
        synchronized (lock) {
            if (released) {
                return;
            }
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || !NetworkModelClient.allows(manager.getNetworkCapabilities(manager.getActiveNetwork()), allowMetered)) {
            return;
        }
        if (attempt.incrementAndGet() < 3) {
            start();
        }
    }

    public final void reportFailure(String modelId, String code, String detail) {
        manager.reportError(modelId, code, detail);
        callback.onFailure(modelId, code);
    }

    public final void release() {
        NetworkModelClient client;
        synchronized (lock) {
            released = true;
            client = activeClient;
        }
        if (client != null) {
            client.closed = true;
            client.cancel();
        }
    }
}

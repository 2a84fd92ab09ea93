/*
 * Cancels the owning NetworkModelClient's work when its bound network goes away or stops meeting
 * its needs, and when a different network becomes available.
 */
package app.keyboard;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final NetworkModelClient owner;

    public NetworkWatcher(NetworkModelClient networkModelClient) {
        super();
        this.owner = networkModelClient;
    }

    @Override
    public final void onAvailable(Network network) {
        NetworkModelClient networkModelClient = this.owner;
        // Availability of any network other than the bound one also cancels.
        if (!network.equals(networkModelClient.network)) {
            networkModelClient.cancel();
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        NetworkModelClient networkModelClient = this.owner;
        // 12 = NET_CAPABILITY_INTERNET, 11 = NET_CAPABILITY_NOT_METERED
        if (network.equals(networkModelClient.network) && (!networkCapabilities.hasCapability(12) || (!networkModelClient.allowMetered && !networkCapabilities.hasCapability(11)))) {
            // Cancels when the bound network loses internet access, or is metered while
            // allowMetered is false.
            networkModelClient.cancel();
        }
    }

    @Override
    public final void onLost(Network network) {
        NetworkModelClient networkModelClient = this.owner;
        // Losing some other network has no effect.
        if (network.equals(networkModelClient.network)) {
            networkModelClient.cancel();
        }
    }
}

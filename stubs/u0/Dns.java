// Replaces okhttp3.Dns as the code implements it (resolveHost for lookup); u0.r_2 hands it on.
package u0;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public interface Dns {
    List resolveHost(String hostname) throws UnknownHostException;

    Dns SYSTEM = hostname -> Arrays.asList(InetAddress.getAllByName(hostname));
}

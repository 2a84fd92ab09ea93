// Replaces okhttp3.internal.connection.RealConnection (obfuscated y0.k_2) as the code reads it:
// p = calls carried, j = noNewExchanges, d = socket. Stands for one connection of the real pool.
package y0;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Connection;

public final class k_2 {
    public final Connection connection;
    public final List<Object> p = new ArrayList<>();
    public boolean j;
    public Socket d;

    public k_2(Connection connection) {
        this.connection = connection;
        this.d = connection.socket();
    }
}

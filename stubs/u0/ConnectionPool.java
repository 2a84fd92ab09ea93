// Replaces okhttp3.ConnectionPool as the code reads it (OkHttpClient field c): c = its RealConnectionPool.
package u0;

public final class ConnectionPool {
    public final okhttp3.ConnectionPool delegate;
    public final y0.l_2 c;

    public ConnectionPool(okhttp3.ConnectionPool delegate, y0.l_2 c) {
        this.delegate = delegate;
        this.c = c;
    }
}

// Replaces okhttp3.OkHttpClient (obfuscated u0.r_2): a real OkHttpClient built from u0.q_2, with the
// dispatcher (b_2) and the connection pool (c) as fields, as the code reads them.
package u0;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;

/**
 * Only the seven q_2 fields reach okhttp's builder, other settings keep okhttp's defaults, and the
 * event listener always reports connection acquire and release to y0.l_2.
 */
public class r_2 extends okhttp3.OkHttpClient {
    public final Dispatcher b_2;
    public final ConnectionPool c;

    public r_2(q_2 builder) {
        this(builder, new okhttp3.ConnectionPool());
    }

    private r_2(q_2 builder, okhttp3.ConnectionPool pool) {
        this(builder, pool, new y0.l_2(pool));
    }

    private r_2(q_2 builder, okhttp3.ConnectionPool pool, y0.l_2 tracked) {
        super(real(builder, pool, tracked));
        this.b_2 = new Dispatcher(dispatcher());
        this.c = new ConnectionPool(pool, tracked);
    }

    private static okhttp3.OkHttpClient.Builder real(q_2 b, okhttp3.ConnectionPool pool, y0.l_2 tracked) {
        final Dns dns = b.k;
        return new okhttp3.OkHttpClient.Builder()
                .connectionPool(pool)
                .retryOnConnectionFailure(b.f)
                .followRedirects(b.h)
                .followSslRedirects(b.i)
                .dns(hostname -> (List<InetAddress>) dns.resolveHost(hostname))
                .socketFactory(b.m)
                .connectTimeout(b.r, TimeUnit.MILLISECONDS)
                .readTimeout(b.s, TimeUnit.MILLISECONDS)
                .eventListener(new EventListener() {
                    @Override
                    public void connectionAcquired(Call call, Connection connection) {
                        tracked.acquired(call, connection);
                    }

                    @Override
                    public void connectionReleased(Call call, Connection connection) {
                        tracked.released(call, connection);
                    }
                });
    }
}

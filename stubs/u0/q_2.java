// Replaces okhttp3.OkHttpClient.Builder (obfuscated u0.q_2): the fields the code sets, handed on
// to the real OkHttpClient.Builder by u0.r_2.
package u0;

import javax.net.SocketFactory;

public final class q_2 {
    /** retryOnConnectionFailure */
    public boolean f = true;
    /** followRedirects */
    public boolean h = true;
    /** followSslRedirects */
    public boolean i = true;
    /** dns */
    public Dns k = Dns.SYSTEM;
    /** socketFactory */
    public SocketFactory m = SocketFactory.getDefault();
    /** connectTimeout, in milliseconds */
    public int r = 10000;
    /** readTimeout, in milliseconds */
    public int s = 10000;
}

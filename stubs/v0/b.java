// Replaces okhttp3.internal.Util (obfuscated v0.b): b = checkDuration, d = closeQuietly(Socket).
package v0;

import java.net.Socket;
import java.util.concurrent.TimeUnit;

public final class b {
    private b() {
    }

    public static int b(long duration, TimeUnit unit) {
        if (duration < 0L) {
            throw new IllegalStateException("duration < 0");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("duration too large.");
        }
        if (millis == 0L && duration > 0L) {
            throw new IllegalArgumentException("duration too small.");
        }
        return (int) millis;
    }

    public static void d(Socket socket) {
        try {
            socket.close();
        } catch (AssertionError e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
        }
    }
}

// Replaces okio's SocketAsyncTimeout (obfuscated H0.u_2): a real okio.AsyncTimeout that closes the
// socket when it times out.
package H0;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class u_2 extends okio.AsyncTimeout {
    private final Socket socket;

    public u_2(Socket socket) {
        this.socket = socket;
    }

    @Override
    protected IOException newTimeoutException(IOException cause) {
        SocketTimeoutException e = new SocketTimeoutException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    @Override
    protected void timedOut() {
        // An AssertionError from close is thrown on, where okio logs Android's getsockname one
        // instead.
        try {
            this.socket.close();
        } catch (Exception e) {
            n_2.a.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        }
    }
}

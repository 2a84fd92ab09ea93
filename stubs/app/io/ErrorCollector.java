// Replaces commons-io ProxyInputStream's exception handler (Erase.rethrow): SafeInputStream holds one
// and rethrows what it is given.
package app.io;

import java.io.IOException;

public final class ErrorCollector {
    public void accept(IOException e) throws IOException {
        throw e;
    }
}

// Replaces commons-io's AbstractOrigin.InputStreamOrigin (obfuscated S0.a_2): an origin over an
// InputStream.
package sources;

import java.io.InputStream;

public final class StreamSource {
    public final InputStream origin;

    public StreamSource(InputStream origin) {
        this.origin = origin;
    }

    public InputStream getInputStream() {
        return this.origin;
    }
}

// Replaces java.io.InputStream under a renamed name, as the input that the zstd adapter
// (commons-compress's ZstdCompressorInputStream, app.compression.ZstdInputStreamAdapter) is given:
// any InputStream that hands its bytes on.
package streams;

import java.io.FilterInputStream;
import java.io.InputStream;

public class DataSource extends FilterInputStream {
    public DataSource(InputStream in) {
        super(in);
    }
}

// Replaces the InputStream type the zstd adapter is given (a commons-io/zstd input under a
// renamed name): any InputStream that hands its bytes on.
package streams;

import java.io.FilterInputStream;
import java.io.InputStream;

public class DataSource extends FilterInputStream {
    public DataSource(InputStream in) {
        super(in);
    }
}

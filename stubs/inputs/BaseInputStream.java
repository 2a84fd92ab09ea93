// Replaces commons-compress's CompressorInputStream (base of the zstd adapter): an InputStream that
// can count the bytes read.
package inputs;

import java.io.InputStream;

public abstract class BaseInputStream extends InputStream {
    public long bytesRead;

    public void count(long read) {
        if (read != -1L) {
            this.bytesRead += read;
        }
    }

    public long getBytesRead() {
        return this.bytesRead;
    }
}

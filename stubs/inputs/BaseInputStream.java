// Replaces commons-compress's CompressorInputStream (base of the zstd adapter): an InputStream.
package inputs;

import java.io.InputStream;

public abstract class BaseInputStream extends InputStream {
}

/*
 * Input stream that is always at end of data: both read methods return -1 without looking at their
 * arguments, and callers share the one INSTANCE.
 */
package app.io;

import java.io.InputStream;

public final class EmptyInputStream extends InputStream
{
    public static final EmptyInputStream INSTANCE;
    
    static {
        INSTANCE = new EmptyInputStream();
    }
    
    @Override
    public final int read() {
        return -1;
    }
    
    @Override
    public final int read(final byte[] array, final int off, final int len) {
        return -1;
    }
}

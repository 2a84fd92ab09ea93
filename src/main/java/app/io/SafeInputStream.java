/*
 * Wraps another InputStream and forwards each operation to it. Each read passes its result to
 * reportRead, and each caught IOException goes through reportError, which rethrows it. mark,
 * markSupported and available check for a null wrapped stream; read, reset and skip do not. close
 * sets the shared closed flag, which available reads, and subclasses such as ClosedStream may
 * replace close entirely.
 */
package app.io;

import app.base.Singleton;
import io.support.StreamUtils;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class SafeInputStream extends FilterInputStream implements AutoCloseable
{
    public final ErrorCollector errors;
    /**
     * Set only by close, and only after the wrapped close succeeds. Once true, available returns
     * 0. It is volatile, so other threads see the change without locking.
     */
    public volatile boolean closed = false;
    public final Singleton listener;
    
    public SafeInputStream(final FilterInputStream inputStream) {
        super(inputStream);
        this.errors = new ErrorCollector();
        this.listener = Singleton.INSTANCE;
    }
    
    public SafeInputStream(final InputStream inputStream, final StreamState streamState) {
        super(inputStream);
        this.errors = new ErrorCollector();
        this.listener = Singleton.INSTANCE;
    }
    
    /**
     * Always ends by rethrowing ex, so an IOException from the wrapped stream reaches the caller
     * unchanged.
     */
    public final void reportError(final IOException ex) throws IOException {
        this.errors.getClass();
        throw ex;
    }
    
    @Override
    public synchronized void mark(final int readLimit) {
        // Reads the field once into a local so the null check and the call use the same stream.
        // When there is no stream, mark does nothing.
        final InputStream in = this.in;
        if (in != null) {
            in.mark(readLimit);
        }
    }
    
    @Override
    public boolean markSupported() {
        final InputStream in = this.in;
        // Returns false when there is no wrapped stream.
        return in != null && in.markSupported();
    }
    
    @Override
    public int read() throws IOException {
        try {
            final int read = this.in.read();
            // A byte read is reported as a count of 1 and end of stream as -1.
            this.reportRead((read != -1) ? 1 : -1);
            return read;
        }
        catch (IOException cause) {
            this.reportError(cause);
            return -1;
        }
    }
    
    @Override
    public int read(final byte[] array) throws IOException {
        try {
            final byte[] emptyBytes = StreamUtils.EMPTY_BYTES;
            // Calls in.read(array) on the wrapped stream rather than this class's three-argument
            // read, so the count is reported only once.
            final int read = this.in.read(array);
            this.reportRead(read);
            return read;
        }
        catch (IOException cause) {
            this.reportError(cause);
            return -1;
        }
    }
    
    @Override
    public int read(final byte[] array, final int off, final int len) throws IOException {
        try {
            final int read = this.in.read(array, off, len);
            this.reportRead(read);
            return read;
        }
        catch (IOException cause) {
            this.reportError(cause);
            return -1;
        }
    }
    
    public void reportRead(final int count) {
        this.listener.getClass();
    }
    
    @Override
    public synchronized void reset() throws IOException {
        try {
            // Unlike mark, this has no null check, so a null wrapped stream throws
            // NullPointerException here.
            this.in.reset();
        }
        catch (IOException cause) {
            this.reportError(cause);
        }
    }
    
    @Override
    public long skip(final long count) throws IOException {
        try {
            // Returns the wrapped stream's own count, which may be smaller than the count
            // requested.
            return this.in.skip(count);
        }
        catch (IOException cause) {
            this.reportError(cause);
            return 0L;
        }
    }
    
    @Override
    public int available() throws IOException {
        // Returns 0, without asking the wrapped stream, when there is no stream or after close.
        if (this.in != null && !this.closed) {
            try {
                return this.in.available();
            }
            catch (IOException cause) {
                this.reportError(cause);
            }
        }
        return 0;
    }
    
    @Override
    public void close() throws IOException {
        final InputStream in = this.in;
        final byte[] emptyBytes = StreamUtils.EMPTY_BYTES;
        if (in != null) {
            try {
                in.close();
            }
            catch (IOException cause) {
                this.reportError(cause);
            }
            catch (Exception cause2) {
                // Exceptions from close that are not IOExceptions are wrapped in one, so callers
                // only ever see IOException.
                this.reportError(new IOException(cause2));
            }
        }
        // Reached only when closing did not throw, because reportError always rethrows. A failed
        // close therefore leaves closed false.
        this.closed = true;
    }
}

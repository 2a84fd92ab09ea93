/*
 * Stream helpers: a shared empty array, a per-thread buffer supplier, a shared 8 KiB buffer, and
 * skipBytes, which skips input by reading it into buffers supplied by the caller.
 */
package io.support;

import suppliers.InitialValueSupplier;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

public abstract class StreamUtils {
    public static final byte[] EMPTY_BYTES;
    public static final ThreadLocal BUFFER_POOL;
    public static final byte[] BUFFER_8K;

    static {
        EMPTY_BYTES = new byte[0];
        System.lineSeparator();
        LineSeparator.LF.getClass();
        LineSeparator.CRLF.getClass();
        // Each thread gets its own value, created by InitialValueSupplier(16) the first time that
        // thread calls get.
        BUFFER_POOL = ThreadLocal.withInitial(new InitialValueSupplier(16));
        // A single array shared by every caller and thread, so its contents carry no meaning
        // between uses.
        BUFFER_8K = new byte[8192];
        ThreadLocal.withInitial(new InitialValueSupplier(17));
    }

    /**
     * Returns how many bytes were actually skipped, which is less than skipCount only if the
     * stream ends first. A skipCount of 0 returns 0 without reading.
     */
    public static long skipBytes(InputStream inputStream, long skipCount, Supplier<byte[]> supplier) throws IOException {
        if (skipCount < 0) {
            throw new IllegalArgumentException("Skip count must be non-negative, actual: " + skipCount);
        }
        long remaining = skipCount;
        while (remaining > 0) {
            // The supplier is asked for a buffer on each pass. Each read is capped at the smaller
            // of the remaining count and the buffer length; for example, 10000 with an 8192-byte
            // buffer reads at most 8192 bytes, then at most 1808.
            byte[] buffer = supplier.get();
            long bytesRead = inputStream.read(buffer, 0, (int) Math.min(remaining, buffer.length));
            // A negative result means end of stream. The loop stops, so a stream that ends after
            // 5000 of the 10000 bytes returns 5000.
            if (bytesRead < 0) {
                break;
            }
            remaining -= bytesRead;
        }
        return skipCount - remaining;
    }
}

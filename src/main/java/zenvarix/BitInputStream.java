/*
 * Reads bit fields of 0 to 63 bits from a byte stream, caching whole bytes in a 64-bit buffer.
 * readBits pulls bytes until enough bits are cached and then extracts them with drainBits. The
 * byte order picks whether new bytes are added above the cached bits (little endian, fields come
 * from the low end) or below them (big endian, fields come from the high end).
 */
package zenvarix;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;

public class BitInputStream implements Closeable {
    /**
     * MASKS[i] has exactly the low i bits set: MASKS[0] is 0, MASKS[3] is 7, MASKS[63] is
     * Long.MAX_VALUE.
     */
    public static final long[] MASKS = new long[64];
    public final ByteOrder byteOrder;
    public long bitBuffer;
    /**
     * Count of valid bits in bitBuffer; the loop in readBits keeps it at 64 or fewer.
     */
    public int bitsCached = 0;
    public final app.io.ByteSource in;

    static {
        for (int i = 1; i <= 63; i++) {
            MASKS[i] = (MASKS[i - 1] << 1) + 1;
        }
    }

    public BitInputStream(InputStream stream, ByteOrder byteOrder) {
        app.io.StreamState builder = app.io.ByteSource.newState();
        builder.source = new sources.StreamSource(stream);
        app.io.ByteSource source;
        try {
            // The constructor may throw IOException without declaring it
            if (false) {
                // The unreachable throw makes the IOException catch clause legal; any IOException
                // from building the source is wrapped in UncheckedIOException.
                throw (IOException) null;
            }
            source = new app.io.ByteSource(builder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.in = source;
        this.byteOrder = byteOrder;
    }

    /**
     * The caller must have at least i bits cached. Little endian takes the low i bits and shifts
     * them out; big endian takes the i bits just below the top cached bit and leaves them in the
     * buffer, where the mask drops them on later reads.
     */
    public final long drainBits(int i) {
        long j;
        if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            j = this.bitBuffer & MASKS[i];
            this.bitBuffer >>>= i;
        } else {
            j = (this.bitBuffer >> (this.bitsCached - i)) & MASKS[i];
        }
        this.bitsCached -= i;
        return j;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        this.in.close();
    }

    public final long readBits(int i) throws IOException {
        if (i < 0 || i > 63) {
            throw new IOException("count must not be negative or greater than 63");
        }
        int available;
        while (true) {
            available = this.bitsCached;
            // Stops at 57 cached bits because one more byte would need 65 bits; with 56 cached,
            // one byte brings the total to 64, the most the long holds.
            if (available >= i || available >= 57) {
                break;
            }
            long nextByte = this.in.read();
            if (nextByte < 0) {
                // End of stream returns -1 and keeps the bits already cached.
                return -1L;
            }
            if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
                this.bitBuffer = (nextByte << this.bitsCached) | this.bitBuffer;
            } else {
                this.bitBuffer = (this.bitBuffer << 8) | nextByte;
            }
            this.bitsCached += 8;
        }
        if (available >= i) {
            return drainBits(i);
        }
        // Too few bits cached: take the missing ones from one more byte and keep the rest
        int missingBits = i - available;
        int leftoverBits = 8 - missingBits;
        long lastByte = this.in.read();
        if (lastByte < 0) {
            // End of stream here returns the negative read value, -1 for a normal InputStream.
            return lastByte;
        }
        long leftover;
        if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            long buffer = this.bitBuffer;
            long[] masks = MASKS;
            // Little endian puts the low missingBits of the byte directly above the cached bits
            // and keeps the byte's upper bits as leftover.
            long shifted = (lastByte & masks[missingBits]) << this.bitsCached;
            this.bitBuffer = buffer | shifted;
            leftover = (lastByte >>> missingBits) & masks[leftoverBits];
        } else {
            // Big endian makes room at the bottom, fills it with the byte's top missingBits, and
            // keeps its low bits as leftover.
            this.bitBuffer <<= missingBits;
            long buffer = this.bitBuffer;
            long high = (lastByte >>> leftoverBits) & MASKS[missingBits];
            this.bitBuffer = buffer | high;
            leftover = lastByte & MASKS[leftoverBits];
        }
        // Masking to i bits drops consumed or stale bits above the field; the leftover bits become
        // the whole new cache.
        long result = this.bitBuffer & MASKS[i];
        this.bitBuffer = leftover;
        this.bitsCached = leftoverBits;
        return result;
    }
}

/*
 * Static helpers for byte and number handling: overflow-checked int addition, comparison of a
 * string's ASCII bytes against part of an array, decimal parsing that reports failure as
 * IOException, reads from an InputStream that loop until a count is met or the stream ends, and
 * little-endian packing of a long into bytes and back. The methods share no state beyond the empty
 * array constant.
 */
package zenvarix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;


public abstract class ByteUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static int addLongToInt(long cached, int lastResult) {
        try {
            // Both steps fail on overflow: cached = 3,000,000,000 already fails toIntExact, and
            // 2,000,000,000 plus 2,000,000,000 fails addExact; either becomes
            // IllegalArgumentException.
            return Math.addExact(lastResult, Math.toIntExact(cached));
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("Argument too large or result overflows", e);
        }
    }

    /**
     * Compares the first min(length, tokenCount) ASCII bytes of command with defaultValue from
     * offset, then also requires the lengths to match: "GET" against a tokenCount of 4 compares 3
     * bytes and then returns false. The caller must keep offset plus that count within the array.
     */
    public static boolean matchesAsciiAt(String command, byte[] defaultValue, int offset, int tokenCount) {
        byte[] bytes = command.getBytes(StandardCharsets.US_ASCII);
        int length = bytes.length;
        int encoded = Math.min(length, tokenCount);
        for (int m = 0; m < encoded; m++) {
            if (bytes[m] != defaultValue[offset + m]) {
                return false;
            }
        }
        return length == tokenCount;
    }

    public static int parseIntOrThrow(String text) throws IOException {
        try {
            return Integer.parseInt(text, 10);
        } catch (NumberFormatException e) {
            // The failing text goes into the message; the NumberFormatException is not attached as
            // the cause.
            throw new IOException(B0.b.h("Unable to parse int from string value: ", text));
        }
    }

    public static long parseLongOrThrow(String text) throws IOException {
        try {
            return Long.parseLong(text, 10);
        } catch (NumberFormatException e) {
            throw new IOException(B0.b.h("Unable to parse long from string value: ", text));
        }
    }

    public static int readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        // len + off < 0 catches int overflow that would otherwise slip past the length comparison.
        if (len < 0 || off < 0 || len + off > b.length || len + off < 0) {
            throw new IndexOutOfBoundsException();
        }
        byte[] data = io.support.StreamUtils.EMPTY_BYTES;
        // A zero length returns at once, before the stream is checked for null.
        if (len == 0) {
            return 0;
        }
        Objects.requireNonNull(in);
        if (len < 0) {
            throw new IllegalArgumentException(B0.b.e(len, "Length must not be negative: "));
        }
        int remaining = len;
        while (remaining > 0) {
            int read = in.read(b, (len - remaining) + off, remaining);
            if (-1 == read) {
                // Returns the bytes read before end of stream, so a result below len means the
                // stream ran out early.
                return len - remaining;
            }
            remaining -= read;
        }
        return len;
    }

    /**
     * Reads until end of stream or bytesToRead bytes. Zero returns an empty array; a negative
     * count reads to end of stream in buffer-sized chunks. With a 4096-byte buffer and a limit of
     * 5000, the loop asks for 4096, then 904, then stops at 0.
     */
    public static byte[] readUpTo(InputStream source, int bytesToRead) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        long bytesRead = 0;
        long maxBytesToRead = bytesToRead;
        byte[] buffer = (byte[]) io.support.StreamUtils.BUFFER_POOL.get();
        // The pooled buffer is zeroed before use, so nothing from its earlier use remains in it.
        Arrays.fill(buffer, (byte) 0);
        if (maxBytesToRead != 0) {
            int bufferLen = buffer.length;
            int bytesToReadNow = (maxBytesToRead <= 0 || maxBytesToRead >= ((long) bufferLen)) ? bufferLen : (int) maxBytesToRead;
            while (bytesToReadNow > 0) {
                int readInThisRound = source.read(buffer, 0, bytesToReadNow);
                if (-1 != readInThisRound) {
                    baos.write(buffer, 0, readInThisRound);
                    bytesRead += readInThisRound;
                    if (maxBytesToRead > 0) {
                        bytesToReadNow = (int) Math.min(maxBytesToRead - bytesRead, bufferLen);
                    }
                } else {
                    break;
                }
            }
        }
        return baos.toByteArray();
    }

    /**
     * Writes the low bytesStart bytes of cached into buf starting at index 0, least significant
     * first: 0x0102 with a count of 2 gives {0x02, 0x01}.
     */
    public static void writeLittleEndian(byte[] buf, long cached, int bytesStart) {
        for (int i = 0; i < bytesStart; i++) {
            buf[i] = (byte) ((cached & 255) & 255);
            cached >>= 8;
        }
    }

    public static long readLittleEndianLong(byte[] data, int start, int numBytes) {
        if (numBytes > 8) {
            throw new IllegalArgumentException("Can't read more than eight bytes into a long value");
        }
        long value = 0;
        for (int i = 0; i < numBytes; i++) {
            // Masking with 0xffL stops negative bytes from sign-extending; {0x02, 0x01} from start
            // 0 with 2 bytes gives 0x0102, which is 258.
            value |= (data[start + i] & 0xffL) << (i * 8);
        }
        return value;
    }
}

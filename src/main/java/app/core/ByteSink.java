package app.core;

import java.io.ByteArrayOutputStream;

/**
 * Growing output of the trie layout: each writeByte stores one 32-bit big-endian cell, so size
 * (in bytes) / 4 is the number of cells written.
 */
public final class ByteSink {
    public final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public long size;

    public void writeByte(int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
        size += 4;
    }

    public void writeAll(ByteSink other) {
        byte[] bytes = other.out.toByteArray();
        out.write(bytes, 0, bytes.length);
        size += bytes.length;
    }
}

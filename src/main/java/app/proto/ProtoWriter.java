/*
 * Encodes protocol-buffers wire format into one growing buffer: each field is a tag varint, field
 * number shifted left three plus wire type, then its payload.
 */
package app.proto;

import java.io.ByteArrayOutputStream;

/** Protocol-buffers wire writer: varint and length-delimited fields into buffer (also named out). */
public final class ProtoWriter {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final ByteArrayOutputStream out = buffer;

    public void writeVarint(long value, int field) {
        rawVarint(((long) field << 3) | 0);
        rawVarint(value);
    }

    public void writeLong(long value, int field) {
        writeVarint(value, field);
    }

    public void writeBytes(int field, byte[] bytes) {
        rawVarint(((long) field << 3) | 2);
        rawVarint(bytes.length);
        buffer.write(bytes, 0, bytes.length);
    }

    void rawVarint(long value) {
        // Seven bits per byte, low first, high bit set while more follow: 300 becomes 0xAC 0x02. A
        // negative value takes ten bytes.
        while ((value & ~0x7FL) != 0) {
            buffer.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        buffer.write((int) value);
    }
}

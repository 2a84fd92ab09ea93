// Replaces androidx.emoji2's flatbuffer table (MetadataItem; base of MetadataList): buffer and
// position of the table, offset(field) = the flatbuffers vtable lookup (__offset).
package emojidata;

import java.nio.ByteBuffer;

public class MetadataEntry {
    public ByteBuffer buffer;
    public int position;

    public final void assign(int position, ByteBuffer buffer) {
        this.buffer = buffer;
        this.position = position;
    }

    public final int offset(int vtableOffset) {
        int vtable = this.position - this.buffer.getInt(this.position);
        return vtableOffset < this.buffer.getShort(vtable) ? this.buffer.getShort(vtable + vtableOffset) : 0;
    }

    /** __vector: the start of the vector whose offset is stored at field offset o. */
    public final int vector(int o) {
        int at = o + this.position;
        return at + this.buffer.getInt(at) + 4;
    }

    /** __indirect */
    public final int indirect(int at) {
        return at + this.buffer.getInt(at);
    }
}

// Replaces androidx.emoji2's flatbuffer MetadataList: the root table of the emoji metadata; field 6
// is the vector of MetadataItem tables.
package emojidata;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MetadataTable extends MetadataEntry {
    public static MetadataTable getRootAsMetadataList(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        MetadataTable table = new MetadataTable();
        table.assign(buffer.getInt(buffer.position()) + buffer.position(), buffer);
        return table;
    }

    /** The index-th item of the list, or null when the list is absent. */
    public final MetadataEntry list(MetadataEntry into, int index) {
        int o = offset(6);
        if (o == 0) {
            return null;
        }
        into.assign(indirect(vector(o) + index * 4), this.buffer);
        return into;
    }
}

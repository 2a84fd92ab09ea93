// Replaces androidx.emoji2.text.MetadataRepo.Node (obfuscated q_2): a trie of code points;
// a(metadata, start, end) puts the emoji's code points start..end under this node.
package androidx.emoji2.text;

import android.util.SparseArray;

import emojidata.MetadataEntry;

public final class q_2 {
    public final SparseArray<q_2> children;
    public t_2 data;

    public q_2(int capacity) {
        this.children = new SparseArray<>(capacity);
    }

    public q_2() {
        this(1);
    }

    public final q_2 get(int codePoint) {
        return this.children.get(codePoint);
    }

    public final void a(t_2 metadata, int start, int end) {
        int codePoint = codepointAt(metadata, start);
        q_2 node = get(codePoint);
        if (node == null) {
            node = new q_2();
            this.children.put(codePoint, node);
        }
        if (end > start) {
            node.a(metadata, start + 1, end);
        } else {
            node.data = metadata;
        }
    }

    /** The index-th code point of the emoji (field 16 of its metadata item, a vector of ints). */
    private static int codepointAt(t_2 metadata, int index) {
        MetadataEntry item = metadata.b();
        int o = item.offset(16);
        return o != 0 ? item.buffer.getInt(item.vector(o) + index * 4) : 0;
    }
}

// Replaces androidx.emoji2.text.EmojiMetadata (obfuscated t_2): one emoji of a MetadataRepo
// (app.auth.QuickReplyStore built from a MetadataTable); b() = its metadata item, c = the cached
// glyph state bits.
package androidx.emoji2.text;

import app.auth.QuickReplyStore;
import emojidata.MetadataEntry;
import emojidata.MetadataTable;

public final class t_2 {
    private static final ThreadLocal<MetadataEntry> ITEM = ThreadLocal.withInitial(MetadataEntry::new);
    public final QuickReplyStore a;
    public final int b;
    public volatile int c = 0;

    public t_2(QuickReplyStore repo, int index) {
        this.a = repo;
        this.b = index;
    }

    public final MetadataEntry b() {
        MetadataEntry item = ITEM.get();
        ((MetadataTable) this.a.appContext).list(item, this.b);
        return item;
    }
}

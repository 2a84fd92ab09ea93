package app.dict2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Input modes. The engine factory (QuickReplyCallback 3) and SwitchMapHolder switch on the
 * ordinals, so the order is fixed. id (also the key of KeyedMap.byId) is the name the page and
 * the quick-return preference use; label names the mode in the logs.
 */
public enum EngineMode {
    DIRECT("direct"),
    PINYIN("pinyin"),
    DOUBLE_PINYIN("double-pinyin"),
    T9("t9"),
    STROKE("stroke"),
    FLYPY("flypy"),
    JAPANESE("japanese"),
    FRENCH("french"),
    RUSSIAN("russian"),
    HANDWRITING("handwriting");

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final String id;
    public final String label;
    public final String key;

    EngineMode(String id) {
        this.id = id;
        this.label = name().toLowerCase(java.util.Locale.ROOT);
        this.key = id;
    }
}

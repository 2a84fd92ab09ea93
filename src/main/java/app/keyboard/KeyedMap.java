/*
 * Builds an insertion-ordered map once, at class load, from each EngineMode's key to that mode, in
 * the order of EngineMode.entries.
 */
package app.keyboard;

import java.util.LinkedHashMap;

import app.dict2.EngineMode;

import kotlin.enums.EnumEntries;

public abstract class KeyedMap {
    // Every engine mode, indexed by its key.
    public static final LinkedHashMap byId;
    static {
        EnumEntries entries = EngineMode.entries;
        int capacity = Y.C_2.R(Y.o_2.c0(entries, 10));
        // The initial capacity is never below 16. If two modes shared a key, the later mode would
        // replace the earlier one's value in the map.
        LinkedHashMap map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        Y.c_2 it = new Y.c_2(entries);
        while (it.hasNext()) {
            Object element = it.next();
            map.put(((EngineMode) element).key, element);
        }
        byId = map;
    }

}

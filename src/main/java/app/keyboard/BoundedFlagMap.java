/*
 * A LinkedHashMap from String to Boolean that holds at most eight entries and evicts the eldest
 * once an insert pushes it past that. The lookup and remove overrides check argument types first,
 * so a non-String key or non-Boolean value reports absent, false or the supplied default instead
 * of reaching the parent map. Whether "eldest" means least recently inserted or least recently
 * accessed follows the accessOrder flag given to the constructor.
 */
package app.keyboard;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BoundedFlagMap extends LinkedHashMap<String, Boolean> {
    public BoundedFlagMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    public final boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return super.containsKey((String) key);
    }

    @Override
    public final boolean containsValue(Object value) {
        if (!(value instanceof Boolean)) {
            return false;
        }
        return super.containsValue((Boolean) value);
    }

    @Override
    public final Boolean get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        return (Boolean) super.get((String) key);
    }

    @Override
    public final Boolean getOrDefault(Object key, Boolean defaultValue) {
        if (!(key instanceof String)) {
            return defaultValue;
        }
        return (Boolean) super.getOrDefault((String) key, (Boolean) defaultValue);
    }

    // Keeps at most eight entries, dropping the eldest one.
    @Override
    public final boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
        m0.g_2.e(eldest, "eldest");
        // Runs after each new insertion: the ninth distinct key makes size 9, this returns true
        // and the eldest entry is dropped, leaving 8. Replacing the value of an existing key keeps
        // the size, so nothing is evicted.
        return super.size() > 8;
    }

    @Override
    public final Boolean remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        return (Boolean) super.remove((String) key);
    }

    @Override
    public final boolean remove(Object key, Object value) {
        if (!(key instanceof String)) {
            return false;
        }
        if (!(value instanceof Boolean)) {
            return false;
        }
        return super.remove((String) key, (Boolean) value);
    }
}

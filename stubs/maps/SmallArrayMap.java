// Replaces androidx.collection.SimpleArrayMap: keys and values in two parallel lists, looked up by
// equals; get and put as a Map.
package maps;

import java.util.ArrayList;

public class SmallArrayMap<K, V> {
    private final ArrayList<K> keys;
    private final ArrayList<V> values;

    public SmallArrayMap(int capacity) {
        this.keys = new ArrayList<>(capacity);
        this.values = new ArrayList<>(capacity);
    }

    public V get(Object key) {
        int i = this.keys.indexOf(key);
        return i >= 0 ? this.values.get(i) : null;
    }

    public V put(K key, V value) {
        int i = this.keys.indexOf(key);
        if (i >= 0) {
            return this.values.set(i, value);
        }
        this.keys.add(key);
        this.values.add(value);
        return null;
    }
}

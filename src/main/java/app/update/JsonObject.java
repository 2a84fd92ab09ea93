/*
 * Object value of a manifest, kept as name/value pairs so member order survives parsing.
 */
package app.update;

import app.result.Pair;

import java.util.List;

/** Members as (name, value) pairs, in the order read. */
public final class JsonObject extends DegradeState {
    public final List<Pair> entries;

    public JsonObject(List<Pair> entries) {
        this.entries = entries;
    }

    @Override
    public boolean equals(Object o) {
        // List equality makes member order count: the same members in another order are unequal
        // unless both lists are first sorted by name.
        return o instanceof JsonObject && ((JsonObject) o).entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}

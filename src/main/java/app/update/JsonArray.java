/*
 * Array value of a parsed manifest, compared element by element.
 */
package app.update;

import java.util.List;

public final class JsonArray extends DegradeState {
    public final List<DegradeState> items;

    public JsonArray(List<DegradeState> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        // Order matters: [1,2] and [2,1] differ, because List.equals compares position by
        // position.
        return o instanceof JsonArray && ((JsonArray) o).items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}

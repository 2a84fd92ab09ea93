package app.update;

import app.result.Pair;

import java.util.Comparator;

/** Orders (name, value) members by name, as canonical JSON writes them. */
public final class ByValueComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        return ((String) ((Pair) a).first).compareTo((String) ((Pair) b).first);
    }
}

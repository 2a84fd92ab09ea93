package app.keyboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A small shared state holder, guarded by its own monitor. The association table uses status,
 * value (the bigram map) and pending (a lookup waiting for the load); the clipboard history uses
 * callback and the two fingerprints.
 */
public final class ClipState {
    public Object status;
    public Object value;
    public Object pending;
    public Object callback;
    public String suppressedFingerprint;
    public String lastFingerprint;

    /**
     * The words that follow the end of text in the bigram table: the longest ending of text (at
     * most four characters) that the table knows.
     */
    public static List lookup(String text, Map map) {
        int length = text.length();
        for (int start = Math.max(0, length - 4); start < length; start++) {
            Object next = map.get(text.substring(start));
            if (next instanceof List && !((List) next).isEmpty()) {
                return new ArrayList((List) next);
            }
        }
        return Collections.EMPTY_LIST;
    }
}

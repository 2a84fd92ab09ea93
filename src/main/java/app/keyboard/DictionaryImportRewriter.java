/*
 * Serves two separate roles depending on what state holds. As a line filter, rewriteLine is fed a
 * YAML-like file line by line and uses inImportTables to remember whether it is inside an
 * "import_tables:" list, swapping listed table names for names mapped in a HashMap. As a version
 * issuer, issueVariant treats state as a SnapshotModeChooser and inImportTables as a gate, handing
 * out VariantToken objects whose runIfCurrent checks the same lock and map.
 */
package app.keyboard;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class DictionaryImportRewriter {
    /**
     * Its runtime type must match the method used: rewriteLine casts it to HashMap, issueVariant
     * and VariantToken cast it to SnapshotModeChooser, and the second constructor stores a String.
     */
    public final Object state;
    public boolean inImportTables;

    public DictionaryImportRewriter(Object state) {
        this.state = state;
    }

    // Replaces table names listed under "import_tables:" with their mapped values.
    public String rewriteLine(String line) {
        int start;
        m0.g_2.e(line, "line");
        String trimmed = t0.j_2.T0(line).toString();
        // The header line switches the flag on and passes through unchanged; following list items
        // are rewritten only while the flag stays on, so lines must arrive in file order.
        if (t0.r_2.i0(trimmed, false, "import_tables:")) {
            this.inImportTables = true;
            return line;
        }
        if (this.inImportTables && t0.r_2.i0(trimmed, false, "- ")) {
            String entry = t0.j_2.Q0(t0.j_2.P0(t0.j_2.C0(trimmed, "- ")).toString(), '\"', '\'');
            String tableName = t0.j_2.P0(t0.j_2.M0(entry, '#', entry)).toString();
            HashMap map = (HashMap) this.state;
            // The bare name is tried first, then the name with ".dict.yaml" appended, so a map
            // keyed by file name still matches: "luna" misses, "luna.dict.yaml" hits.
            String replacement = (String) map.get(tableName);
            if (replacement == null) {
                replacement = (String) map.get(tableName + ".dict.yaml");
            }
            if (replacement != null) {
                m0.g_2.e(tableName, "oldValue");
                start = t0.j_2.t0(line, tableName, 0, 2);
                if (start >= 0) {
                    int end = tableName.length() + start;
                    if (end < start) {
                        throw new IndexOutOfBoundsException("End index (" + end + ") is less than start index (" + start + ").");
                    }
                    // Only the located span is replaced; text before start and after end is kept
                    // as is.
                    return new StringBuilder().append(line, 0, start).append((CharSequence) replacement).append(line, end, line.length()).toString();
                }
            }
            return line;
        }
        // Empty lines, "#" lines and "..." lines leave the flag unchanged; any other line passing
        // the first-character check ends the import section.
        if (line.length() > 0 && !Y.b.D(line.charAt(0)) && !t0.r_2.i0(line, false, "#") && !trimmed.equals("...")) {
            this.inImportTables = false;
        }
        return line;
    }

    public VariantToken issueVariant(String variant) {
        m0.g_2.e(variant, "variant");
        SnapshotModeChooser owner = (SnapshotModeChooser) this.state;
        VariantToken variantToken;
        // Counter bump and map write share the lock runIfCurrent takes. Example: snapshotSeq 4
        // becomes 5, the variant maps to 5, and older tokens for it stop being current.
        synchronized (owner.nativeConnection) {
            if (this.inImportTables) {
                variantToken = null;
            } else {
                long version = owner.snapshotSeq + 1L;
                owner.snapshotSeq = version;
                Long boxed = version;
                ((LinkedHashMap) owner.textConnection).put(variant, boxed);
                variantToken = new VariantToken(this, variant, version);
            }
        }
        return variantToken;
    }

    public DictionaryImportRewriter(boolean inImportTables, String playableHint) {
        this.state = playableHint;
        this.inImportTables = inImportTables;
    }
}

/*
 * Ticket for one issued version of a variant; runIfCurrent runs a block only while that version is
 * still the latest recorded for the variant.
 */
package app.keyboard;

import java.util.LinkedHashMap;

public final class VariantToken {
    public final DictionaryImportRewriter owner;
    public final String variant;
    public final long version;

    public VariantToken(DictionaryImportRewriter owner, String variant, long version) {
        m0.g_2.e(variant, "variant");
        this.owner = owner;
        this.variant = variant;
        this.version = version;
    }

    public final boolean runIfCurrent(kotlin.jvm.functions.Function0 block) {
        DictionaryImportRewriter rewriter = this.owner;
        SnapshotModeChooser state = (SnapshotModeChooser) rewriter.state;
        boolean ran;
        // Under the lock issueVariant uses, the block runs only if the rewriter flag is off and
        // the map still holds this version: token 5 runs, but after a reissue stored 6 it returns
        // false. The block runs while the lock is held.
        synchronized (state.nativeConnection) {
            if (!rewriter.inImportTables) {
                Long current = (Long) ((LinkedHashMap) state.textConnection).get(this.variant);
                if (current != null && current.longValue() == this.version) {
                    block.invoke();
                    ran = true;
                } else {
                    ran = false;
                }
            } else {
                ran = false;
            }
        }
        return ran;
    }
}

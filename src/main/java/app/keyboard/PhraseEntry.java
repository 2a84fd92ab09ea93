/*
 * Immutable value holding a phrase's slug, display name and preview text, with equality over all
 * three strings.
 */
package app.keyboard;

public final class PhraseEntry {
    public final String preview;
    public final String slug;
    public final String name;

    /**
     * Arguments come in slug, name, preview order, unlike the field declarations, so callers must
     * follow this constructor's order.
     */
    public PhraseEntry(String slug, String name, String preview) {
        this.slug = slug;
        this.name = name;
        this.preview = preview;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PhraseEntry)) {
            return false;
        }
        PhraseEntry entry = (PhraseEntry) other;
        return m0.g_2.a(this.slug, entry.slug) && m0.g_2.a(this.name, entry.name) && m0.g_2.a(this.preview, entry.preview);
    }

    public final int hashCode() {
        return this.preview.hashCode() + B0.b.c(this.slug.hashCode() * 31, 31, this.name);
    }

    public final String toString() {
        // The printed label begins with Entry(, not with the class name.
        return B0.b.finish(new StringBuilder("Entry(slug=").append(this.slug).append(", name=").append(this.name).append(", preview="), this.preview, ")");
    }
}

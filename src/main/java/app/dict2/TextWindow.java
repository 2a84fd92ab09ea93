/*
 * Value that describes a piece of text: a code-point count, a full flag and the text itself.
 * Equality needs all three to match. Nothing checks that codePoints agrees with text.
 */
package app.dict2;

public final class TextWindow {
    public final int codePoints;
    public final boolean full;
    public final String text;

    public TextWindow(int codePoints, boolean full, String text) {
        this.codePoints = codePoints;
        this.full = full;
        this.text = text;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextWindow)) {
            return false;
        }
        TextWindow textWindow = (TextWindow) obj;
        return this.codePoints == textWindow.codePoints && this.full == textWindow.full && m0.g_2.a(this.text, textWindow.text);
    }

    public final int hashCode() {
        // The hash is (codePoints*31 + full's hash)*31 + text's hash. For example, 2, true, "ab"
        // gives (62+1231)*31 + 3105 = 43188.
        return this.text.hashCode() + ((Boolean.hashCode(this.full) + (Integer.hashCode(this.codePoints) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("TextWindow(codePoints=");
        sb.append(this.codePoints);
        sb.append(", full=");
        sb.append(this.full);
        sb.append(", text=");
        return B0.b.finish(sb, this.text, ")");
    }
}

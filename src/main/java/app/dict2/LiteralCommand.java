/*
 * Engine command that carries literal text, a countStats flag and a DeferredAction2 named after.
 * All three fields take part in equality, hashing and toString.
 */
package app.dict2;

import app.keyboard.DeferredAction2;

public final class LiteralCommand implements EngineCommand {
    public final DeferredAction2 after;
    public final boolean countStats;
    public final String text;

    /**
     * Only text is passed through m0.g_2.e. The equals and hashCode methods call after's own
     * methods, so after must be non-null as well.
     */
    public LiteralCommand(String text, boolean countStats, DeferredAction2 after) {
        m0.g_2.e(text, "text");
        this.text = text;
        this.countStats = countStats;
        this.after = after;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiteralCommand)) {
            return false;
        }
        LiteralCommand literalCommand = (LiteralCommand) obj;
        return m0.g_2.a(this.text, literalCommand.text) && this.countStats == literalCommand.countStats && this.after.equals(literalCommand.after);
    }

    public final int hashCode() {
        // The hash is nested with multiplier 31 in the order text, countStats, after, so each
        // field weighs differently in the result.
        return this.after.hashCode() + ((Boolean.hashCode(this.countStats) + (this.text.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "Literal(text=" + this.text + ", countStats=" + this.countStats + ", after=" + this.after + ")";
    }
}

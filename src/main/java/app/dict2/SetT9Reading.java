/*
 * Command that sets the T9 reading to target. Equality and the hash use only target, which must be
 * non-null because hashCode calls its method.
 */
package app.dict2;

public final class SetT9Reading implements Command {
    public final String target;

    public SetT9Reading(String target) {
        this.target = target;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof SetT9Reading) && m0.g_2.a(this.target, ((SetT9Reading) obj).target);
    }

    public final int hashCode() {
        return this.target.hashCode();
    }

    public final String toString() {
        return B0.b.finish(new StringBuilder("SetT9Reading(target="), this.target, ")");
    }
}

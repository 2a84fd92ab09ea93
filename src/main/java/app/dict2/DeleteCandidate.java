/*
 * Command that asks to delete the candidate with the given id. Equality and the hash use only that
 * id, which must be non-null because hashCode calls its methods.
 */
package app.dict2;

public final class DeleteCandidate implements Command {
    public final String candidateId;

    public DeleteCandidate(String candidateId) {
        this.candidateId = candidateId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof DeleteCandidate) && m0.g_2.a(this.candidateId, ((DeleteCandidate) obj).candidateId);
    }

    public final int hashCode() {
        return this.candidateId.hashCode();
    }

    public final String toString() {
        return B0.b.finish(new StringBuilder("DeleteCandidate(candidateId="), this.candidateId, ")");
    }
}

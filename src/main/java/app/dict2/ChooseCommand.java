/*
 * Command that picks a candidate by id and carries the revision the caller expects. Two instances
 * are equal only when both the revision and the id match.
 */
package app.dict2;

public final class ChooseCommand implements Command {
    public final String candidateId;
    public final long expectedRevision;

    /**
     * The arguments come in (revision, id) order, while toString prints them in that same order.
     */
    public ChooseCommand(long expectedRevision, String candidateId) {
        this.expectedRevision = expectedRevision;
        this.candidateId = candidateId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChooseCommand)) {
            return false;
        }
        ChooseCommand chooseCommand = (ChooseCommand) obj;
        return this.expectedRevision == chooseCommand.expectedRevision && m0.g_2.a(this.candidateId, chooseCommand.candidateId);
    }

    /**
     * The hash is the revision's hash times 31 plus the id's hash, so candidateId must be
     * non-null.
     */
    public final int hashCode() {
        return this.candidateId.hashCode() + (Long.hashCode(this.expectedRevision) * 31);
    }

    public final String toString() {
        return "Choose(expectedRevision=" + this.expectedRevision + ", candidateId=" + this.candidateId + ")";
    }
}

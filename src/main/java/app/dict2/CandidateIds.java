package app.dict2;

/**
 * Candidate ids: the provenance, the page, the place on the page and a hash of the text. The id
 * of the same text on the same page and place stays the same across rebuilds.
 */
public final class CandidateIds {
    private CandidateIds() {
    }

    public static String makeId(int pageNo, int index, String provenance, String rawCandidate) {
        return provenance + ":" + pageNo + ":" + index + ":" + Integer.toHexString(rawCandidate.hashCode());
    }
}

package app.dict2;

/**
 * Candidate ids: the provenance, the page, the place on the page and a hash of the text. The id
 * of the same text on the same page and place stays the same across rebuilds.
 */
public final class CandidateIds {
    public static String makeId(int pageNo, int index, String provenance, String rawCandidate) {
        // The page's choose and delete calls accept only lowercase hex digits and ':' in an id, so the
        // provenance goes in as the hex of its UTF-8 bytes ("rime" is 72696d65).
        StringBuilder hex = new StringBuilder();
        for (byte b : provenance.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        return hex + ":" + pageNo + ":" + index + ":" + Integer.toHexString(rawCandidate.hashCode());
    }
}

/*
 * Immutable pair of stream text and a phrase list, compared by both fields. phrases is stored as
 * Object, so equality and hashing use the list's own implementations. Both fields must be
 * non-null, or equals and hashCode throw NullPointerException.
 */
package app.keyboard;

import java.util.List;

public final class EncodedHotwords {

    public final String streamText;
    public final Object phrases;

    public EncodedHotwords(List phrases, String streamText) {
        this.streamText = streamText;
        this.phrases = phrases;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof EncodedHotwords) {
                EncodedHotwords other = (EncodedHotwords) o;
                String otherText = other.streamText;
                if (streamText.equals(otherText) && phrases.equals(other.phrases)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combination: streamText hash times 31, plus the phrases hash.
        int partial = streamText.hashCode() * 31;
        return phrases.hashCode() + partial;
    }

    @Override
    public final String toString() {
        return "EncodedHotwords(streamText=" + streamText + ", phrases=" + phrases + ")";
    }
}

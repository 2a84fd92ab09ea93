package app.core;

/** A term of the trie SpeechHotwordUtilsKt.writeTrieNode lays out: its bytes, read one at a time. */
public final class TrieKey implements Comparable<TrieKey> {
    public final byte[] bytes;

    public TrieKey(byte[] bytes) {
        this.bytes = bytes;
    }

    public int depth() {
        return bytes.length;
    }

    public byte byteAt(int index) {
        return bytes[index];
    }

    @Override
    public int compareTo(TrieKey other) {
        int n = Math.min(bytes.length, other.bytes.length);
        for (int i = 0; i < n; i++) {
            int c = (bytes[i] & 255) - (other.bytes[i] & 255);
            if (c != 0) {
                return c;
            }
        }
        return bytes.length - other.bytes.length;
    }
}

/*
 * Parses one JSON value from a byte array by recursive descent. readValue skips whitespace, looks
 * at the first byte and handles an object, array, string or integer, calling itself for nested
 * members. readString, peek, expect and skipSpace all advance the shared position cursor.
 * Malformed text is reported as UpdateException. The constructor rejects any version other than 1
 * before keeping the data.
 */
package app.lexicon;

import app.result.Pair;
import app.update.DegradeState;
import app.update.JsonArray;
import app.update.JsonNumber;
import app.update.JsonObject;
import app.update.JsonString;
import app.update.UpdateException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Reads one JSON value from UTF-8 bytes (SpeechHotwordUtilsKt.parseCanonicalManifest): objects,
 * arrays, strings and integers; position is the offset after what was read. version is the
 * manifest format, 1 being the only one.
 */
public final class ProtoReader {
    public final int version;
    public final byte[] data;
    /**
     * Offset of the next byte to read; starts at 0 and only moves forward.
     */
    public int position;

    public ProtoReader(int version, byte[] data) throws UpdateException {
        if (version != 1) {
            throw new UpdateException("unsupported manifest version " + version, 0);
        }
        this.version = version;
        this.data = data;
    }

    /** Skips whitespace after the value. */
    public void verifyEnd() {
        skipSpace();
    }

    public DegradeState readValue() throws UpdateException {
        skipSpace();
        // Empty input, or input that is only whitespace, ends here.
        if (position >= data.length) {
            throw new UpdateException("unexpected end", 0);
        }
        byte b = data[position];
        if (b == '{') {
            position++;
            ArrayList<Pair> entries = new ArrayList<>();
            // Keys are tracked per object, so {"a":1,"a":2} throws duplicate key, while the same
            // key inside a nested object is allowed.
            HashSet<String> names = new HashSet<>();
            skipSpace();
            // peek gives -1 past the end, so an unclosed "{" falls through to readString, whose
            // expect('"') throws.
            if (peek() == '}') {
                position++;
                return new JsonObject(entries);
            }
            while (true) {
                skipSpace();
                String name = readString();
                if (!names.add(name)) {
                    throw new UpdateException("duplicate key " + name, 0);
                }
                skipSpace();
                expect(':');
                entries.add(new Pair(name, readValue()));
                skipSpace();
                // After a comma the loop reads another key, so a trailing comma as in {"a":1,}
                // fails in readString at the '}'.
                if (peek() == ',') {
                    position++;
                    continue;
                }
                expect('}');
                return new JsonObject(entries);
            }
        }
        if (b == '[') {
            position++;
            ArrayList<DegradeState> items = new ArrayList<>();
            skipSpace();
            if (peek() == ']') {
                position++;
                return new JsonArray(items);
            }
            while (true) {
                items.add(readValue());
                skipSpace();
                // A trailing comma as in [1,] sends ']' to readValue, which throws unexpected
                // byte.
                if (peek() == ',') {
                    position++;
                    continue;
                }
                expect(']');
                return new JsonArray(items);
            }
        }
        if (b == '"') {
            return new JsonString(readString());
        }
        // Only a sign and digits are read; the digit loop stops at the first other byte. A lone
        // "-" or a value beyond the long range fails parseLong and becomes bad number.
        if (b == '-' || (b >= '0' && b <= '9')) {
            int start = position;
            if (b == '-') {
                position++;
            }
            while (position < data.length && data[position] >= '0' && data[position] <= '9') {
                position++;
            }
            String text = new String(data, start, position - start, StandardCharsets.US_ASCII);
            try {
                return new JsonNumber(Long.parseLong(text));
            } catch (NumberFormatException e) {
                throw new UpdateException("bad number " + text, 0);
            }
        }
        throw new UpdateException("unexpected byte at " + position, 0);
    }

    String readString() throws UpdateException {
        expect('"');
        StringBuilder sb = new StringBuilder();
        // start marks the current run of unescaped bytes; each run is decoded as UTF-8 in one
        // piece so multi-byte characters are not split.
        int start = position;
        while (true) {
            if (position >= data.length) {
                throw new UpdateException("unterminated string", 0);
            }
            byte b = data[position];
            if (b == '"') {
                sb.append(new String(data, start, position - start, StandardCharsets.UTF_8));
                position++;
                return sb.toString();
            }
            // Masking with 255 makes the byte unsigned, so UTF-8 bytes of 0x80 and above, negative
            // as Java bytes, are not taken for control characters.
            if ((b & 255) < 0x20) {
                throw new UpdateException("control character in string", 0);
            }
            if (b == '\\') {
                // The pending run is flushed before the escape's character is appended, keeping
                // output order.
                sb.append(new String(data, start, position - start, StandardCharsets.UTF_8));
                position++;
                if (position >= data.length) {
                    throw new UpdateException("unterminated escape", 0);
                }
                byte e = data[position++];
                switch (e) {
                    case '"': sb.append('"'); break;
                    case '\\': sb.append('\\'); break;
                    case '/': sb.append('/'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (position + 4 > data.length) {
                            throw new UpdateException("bad escape", 0);
                        }
                        try {
                            sb.append((char) Integer.parseInt(new String(data, position, 4, StandardCharsets.US_ASCII), 16));
                        } catch (NumberFormatException ex) {
                            throw new UpdateException("bad escape", 0);
                        }
                        position += 4;
                        break;
                    default:
                        throw new UpdateException("bad escape", 0);
                }
                // The next unescaped run begins after the escape.
                start = position;
                continue;
            }
            position++;
        }
    }

    int peek() {
        return position < data.length ? data[position] : -1;
    }

    void expect(char c) throws UpdateException {
        if (peek() != c) {
            throw new UpdateException("expected '" + c + "' at " + position, 0);
        }
        position++;
    }

    void skipSpace() {
        while (position < data.length) {
            byte b = data[position];
            // Only space, tab, newline and carriage return count as whitespace.
            if (b != ' ' && b != '\t' && b != '\n' && b != '\r') {
                return;
            }
            position++;
        }
    }
}

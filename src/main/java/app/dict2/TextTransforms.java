/*
 * A single Function1 that runs one of nineteen small transforms chosen by kind: byte-to-hex
 * formatting, predicates, sort keys, a letter count, protobuf message builders, line parsing, TSV
 * row building and value masking. Callers make one instance per kind and pass it wherever a
 * function object is expected. Case 12 builds part of its output by running a fresh kind-13
 * instance on a new writer, so the two cases work together. Any kind above 18 falls through to the
 * masking case.
 */
package app.dict2;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.clipboard.PanelItem;
import app.dict.SpeechHotwordUtilsKt;
import kotlin.jvm.functions.Function1;
import app.proto.ProtoWriter;

public final class TextTransforms implements Function1 {
    /**
     * Fixed at construction. It picks the switch branch on every invoke, so one instance always
     * applies the same transform.
     */
    public final int kind;

    public TextTransforms(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Returned by the cases that only have side effects (11, 12, 13), so they still satisfy
        // Function1.
        app.result.Unit unit = app.result.Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                Object[] args = new Object[1];
                args[0] = (Byte) obj;
                // A negative Byte is printed as its unsigned value under %x, so (byte)-1 gives
                // "ff" and (byte)10 gives "0a". Cases 1, 14, 17 and 18 repeat this exact
                // formatting.
                return String.format("%02x", Arrays.copyOf(args, 1));
            }
            case 1: {
                Object[] args = new Object[1];
                args[0] = (Byte) obj;
                return String.format("%02x", Arrays.copyOf(args, 1));
            }
            case 2: {
                String text = (String) obj;
                m0.g_2.e(text, "it");
                // Predicate that keeps only non-empty strings: "" gives false and "a" gives true.
                return Boolean.valueOf(text.length() > 0);
            }
            case 3: {
                Map.Entry entry = (Map.Entry) obj;
                m0.g_2.e(entry, "it");
                // Sort key taken from a map entry's value. Case 4 uses the key instead, and the
                // cast requires the chosen part to be Comparable.
                return (Comparable) entry.getValue();
            }
            case 4: {
                Map.Entry entry = (Map.Entry) obj;
                m0.g_2.e(entry, "it");
                return (Comparable) entry.getKey();
            }
            case 5: {
                app.result.Pair pair = (app.result.Pair) obj;
                m0.g_2.e(pair, "it");
                // Sort keys from a Pair: case 5 uses first, case 6 the length of second (which
                // must be a String), and case 7 second itself.
                return (Comparable) pair.first;
            }
            case 6: {
                app.result.Pair pair = (app.result.Pair) obj;
                m0.g_2.e(pair, "it");
                return Integer.valueOf(((String) pair.second).length());
            }
            case 7: {
                app.result.Pair pair = (app.result.Pair) obj;
                m0.g_2.e(pair, "it");
                return (Comparable) pair.second;
            }
            case 8: {
                // Counts the accented letters in the word.
                String word = (String) obj;
                m0.g_2.e(word, "w");
                int count = 0;
                // Each char is looked up on its own in the fixed set of accented Latin letters
                // plus ё and Ё, in both cases, so "élève" counts é and è and gives 2. A letter
                // built from a base letter plus a separate combining mark is not in the set and is
                // not counted.
                for (int index = 0; index < word.length(); index++) {
                    if (t0.j_2.l0("àâçéèêëîïôùûёÀÂÇÉÈÊËÎÏÔÙÛЁ", word.charAt(index))) {
                        count++;
                    }
                }
                return Integer.valueOf(count);
            }
            case 9: {
                String text = (String) obj;
                m0.g_2.e(text, "it");
                // Identity transform: the string comes back unchanged once it has been checked.
                return text;
            }
            case 10: {
                Candidate candidate = (Candidate) obj;
                m0.g_2.e(candidate, "it");
                // Predicate on candidates that keeps only those whose text is non-empty.
                return Boolean.valueOf(candidate.text.length() > 0);
            }
            case 11:
                ((Long) obj).longValue();
                return unit;
            case 12: {
                ProtoWriter writer = (ProtoWriter) obj;
                m0.g_2.e(writer, "$this$message");
                // The writes happen in a fixed order: a long, then a nested message built in its
                // own writer and embedded as bytes, then the kind-13 message embedded the same
                // way. Each nested writer is serialized through out.toByteArray after it has been
                // filled.
                writer.writeLong(1L, 1);
                ProtoWriter inner = new ProtoWriter();
                inner.writeLong(1L, 1);
                writer.writeBytes(7, inner.out.toByteArray());
                TextTransforms layoutTransform = new TextTransforms(13);
                ProtoWriter layout = new ProtoWriter();
                layoutTransform.invoke(layout);
                writer.writeBytes(9, layout.out.toByteArray());
                return unit;
            }
            case 13: {
                ProtoWriter writer = (ProtoWriter) obj;
                m0.g_2.e(writer, "$this$message");
                // Fills the nested message that case 12 embeds: a long, the ASCII text
                // "QWERTY_KANA" encoded with the charset t0.a_2.a, and two more longs.
                writer.writeLong(0L, 4);
                byte[] bytes = "QWERTY_KANA".getBytes(t0.a_2.a);
                m0.g_2.d(bytes, "getBytes(...)");
                writer.writeBytes(7, bytes);
                writer.writeLong(9L, 15);
                writer.writeLong(64L, 16);
                return unit;
            }
            case 14: {
                Object[] args = new Object[1];
                args[0] = (Byte) obj;
                return String.format("%02x", Arrays.copyOf(args, 1));
            }
            case 15: {
                // Parses a "<code point>\t<char>" line.
                String line = (String) obj;
                m0.g_2.e(line, "line");
                // The line is split by t0.j_2.G0 using the tab delimiter.
                List parts = t0.j_2.G0(line, new char[]{'\t'});
                // The line is rejected with null unless there are exactly two parts, the first is
                // non-empty and the second is exactly one char.
                if (parts.size() != 2 || ((CharSequence) parts.get(0)).length() <= 0 || ((String) parts.get(1)).length() != 1) {
                    return null;
                }
                // The code point stored is that of the first character of the first field,
                // whatever follows it in that field.
                Integer codePoint = Integer.valueOf(((String) parts.get(0)).codePointAt(0));
                Character character = Character.valueOf(((String) parts.get(1)).charAt(0));
                return new app.result.Pair(codePoint, character);
            }
            case 16: {
                PanelItem panelItem = (PanelItem) obj;
                m0.g_2.e(panelItem, "item");
                // Only code and text go through escapeTsvField. The row is id, time, code, text
                // and rank, joined by tabs with no trailing newline.
                String tsvField = SpeechHotwordUtilsKt.escapeTsvField(panelItem.code);
                String tsvField2 = SpeechHotwordUtilsKt.escapeTsvField(panelItem.text);
                StringBuilder sb = new StringBuilder();
                sb.append(panelItem.id);
                sb.append('\t');
                sb.append(panelItem.time);
                sb.append('\t');
                sb.append(tsvField);
                sb.append('\t');
                sb.append(tsvField2);
                sb.append('\t');
                sb.append(panelItem.rank);
                return sb.toString();
            }
            case 17: {
                Object[] args = new Object[1];
                args[0] = (Byte) obj;
                return String.format("%02x", Arrays.copyOf(args, 1));
            }
            case 18: {
                Object[] args = new Object[1];
                args[0] = (Byte) obj;
                return String.format("%02x", Arrays.copyOf(args, 1));
            }
            default: {
                // Masks the value of a "key=value" pair.
                String pair = (String) obj;
                m0.g_2.e(pair, "pair");
                // The key is the result of t0.j_2.M0 applied to the pair, with '=' as the
                // delimiter and the pair itself as the fallback. The output is that key followed
                // by "=***", so the real value never appears in the result.
                String key = t0.j_2.M0(pair, '=', pair);
                t0.j_2.l0(pair, '=');
                return key.concat("=***");
            }
        }
    }
}

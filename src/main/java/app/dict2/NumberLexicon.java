/*
 * Reads two big-endian binary resources: a lexicon of UTF-8 string keys to int values, and a model
 * of int slots to float weights. Each loader checks a leading magic int, reads a count, then fills
 * and returns a new HashMap without assigning the static lexicon or model fields; loadModel does
 * set bias. Two fixed sets separate numeral digits from magnitude characters.
 */
package app.dict2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

/**
 * Loads the number lexicon and the hashed scoring model, and holds the
 * Chinese numeral character sets.
 */
public final class NumberLexicon {

	public static final NumberLexicon instance = new NumberLexicon();
	public static volatile HashMap lexicon;       // token -> value
	public static volatile HashMap model;         // hash slot -> weight
	public static volatile float bias;
	public static final Set largeUnits = kotlin.collections.SetsKt.setOf(new Character[]{
			Character.valueOf('十'), Character.valueOf('百'), Character.valueOf('千'),
			Character.valueOf('万'), Character.valueOf('亿')});
	/**
	 * Holds both 二 and 两 as forms of two, alongside zero.
	 */
	public static final Set digits = kotlin.collections.SetsKt.setOf(new Character[]{
			Character.valueOf('零'), Character.valueOf('一'), Character.valueOf('二'),
			Character.valueOf('两'), Character.valueOf('三'), Character.valueOf('四'),
			Character.valueOf('五'), Character.valueOf('六'), Character.valueOf('七'),
			Character.valueOf('八'), Character.valueOf('九')});

	/**
	 * Records are an unsigned-short byte length, that many UTF-8 key bytes, then an int value; a
	 * repeated key keeps its last value, and a negative count gives an empty map.
	 */
	public static HashMap loadLexicon(InputStream in) throws IOException {
		HashMap map = new HashMap();
		DataInputStream data = new DataInputStream(in);
		try {
			int magic = data.readInt();
			if (magic != 1230261297) throw new IllegalStateException("bad lexicon magic");
			int count = data.readInt();
			for (int i = 0; i < count; i++) {
				int len = data.readUnsignedShort();
				byte[] raw = new byte[len];
				data.readFully(raw);
				String key = new String(raw, kotlin.text.Charsets.UTF_8);
				int value = data.readInt();
				map.put(key, Integer.valueOf(value));
			}
		} catch (Throwable e) {
			// close the stream, keeping the original failure
			try {
				throw e;
			} finally {
				kotlin.io.CloseableKt.closeFinally(data, e);
			}
		}
		// Reached only on success, since the failure path has already closed the stream.
		data.close();
		return map;
	}

	public static HashMap loadModel(InputStream in) throws IOException {
		HashMap map = new HashMap();
		DataInputStream data = new DataInputStream(in);
		try {
			int magic = data.readInt();
			if (magic != 1230261809) throw new IllegalStateException("bad model magic");
			int slots = data.readInt();
			// Slots read below are not checked against this count.
			if (slots != 262144) throw new IllegalStateException("bad slot count");
			int count = data.readInt();
			// Written before any record is read, so a later failure still leaves this new bias in
			// place.
			NumberLexicon.bias = data.readFloat();
			for (int i = 0; i < count; i++) {
				int slot = data.readInt();
				float weight = data.readFloat();
				map.put(Integer.valueOf(slot), Float.valueOf(weight));
			}
		} catch (Throwable e) {
			// close the stream, keeping the original failure
			try {
				throw e;
			} finally {
				kotlin.io.CloseableKt.closeFinally(data, e);
			}
		}
		data.close();
		return map;
	}
}

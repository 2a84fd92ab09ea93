/*
 * Holds one parsed hotword entry, a word with an optional weight and its display index, with value
 * equality over all three fields.
 */
package app.keyboard;

public final class ParsedHotwordLine {
	public final int displayIndex;
	public final Double weight;
	public final String word;

	public ParsedHotwordLine(String str, Double d, int i) {
		this.word = str;
		this.weight = d;
		this.displayIndex = i;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ParsedHotwordLine)) {
			return false;
		}
		ParsedHotwordLine parsedHotwordLine = (ParsedHotwordLine) obj;
		if (!m0.g_2.a(this.word, parsedHotwordLine.word) || !m0.g_2.a(this.weight, parsedHotwordLine.weight) || this.displayIndex != parsedHotwordLine.displayIndex) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		int i;
		// word must be non-null here, while a null weight hashes as 0, so null and a weight
		// hashing to 0 can collide yet still differ under equals.
		int hashCode = this.word.hashCode() * 31;
		Double d = this.weight;
		if (d == null) {
			i = 0;
		} else {
			i = d.hashCode();
		}
		return Integer.hashCode(this.displayIndex) + ((hashCode + i) * 31);
	}

	@Override
	public final String toString() {
		return "ParsedHotwordLine(word=" + this.word + ", weight=" + this.weight + ", displayIndex=" + this.displayIndex + ")";
	}
}

package app.clipboard;


import m0.g_2;

public final class PanelItem {
	public final String code;
	public final String id;
	public final int rank;
	public final long time;
	public final String text;

	public PanelItem(int i, long j, String str, String str2, String str3) {
		g_2.e(str, "id");
		g_2.e(str3, "code");
		id = str;
		time = j;
		text = str2;
		code = str3;
		rank = i;
	}

	// Bit 8 of mask makes the code default to an empty string; rank is always 1.
	public PanelItem(String id, long time, String text, String code, int mask, int marker) {
		this(1, time, id, text, (mask & 8) != 0 ? "" : code);
	}

	// Bit 4 of mask keeps the item's text, bit 0x10 keeps its rank.
	public static PanelItem copy(PanelItem item, String text, String code, int rank, int mask) {
		String id = item.id;
		long time = item.time;
		String newText = (mask & 4) != 0 ? item.text : text;
		int newRank = (mask & 0x10) != 0 ? item.rank : rank;
		g_2.e(id, "id");
		g_2.e(newText, "text");
		return new PanelItem(newRank, time, id, newText, code);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PanelItem)) {
			return false;
		}
		PanelItem other = (PanelItem) obj;
		if (!g_2.a(id, other.id)) {
			return false;
		}
		if (time != other.time) {
			return false;
		}
		if (!g_2.a(text, other.text)) {
			return false;
		}
		if (!g_2.a(code, other.code)) {
			return false;
		}
		return rank == other.rank;
	}

	@Override
	public final int hashCode() {
		int idHash = this.id.hashCode() * 31;
		int partial = B0.b.c(B0.b.c((Long.hashCode(this.time) + idHash) * 31, 31, this.text), 31, this.code);
		return Integer.hashCode(this.rank) + partial;
	}

	@Override
	public final String toString() {
		return "PanelItem(id=" + this.id + ", time=" + this.time + ", text=" + this.text + ", code=" + this.code + ", rank=" + this.rank + ")";
	}
}

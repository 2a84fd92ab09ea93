/*
 * Holds an ordering number, a label and an untyped list of entries in final fields.
 */
package app.dict2;

import java.util.List;

public final class EntryGroup {
	public final int order;
	public final String label;
	public final List entries;

	public EntryGroup(int order, String label, List entries) {
		this.order = order;
		this.label = label;
		this.entries = entries;
	}
}

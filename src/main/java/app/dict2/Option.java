/*
 * Holds a label and an enabled flag; the constructor takes the flag first.
 */
package app.dict2;

public final class Option {
	public final String label;
	public final boolean enabled;

	public Option(boolean enabled, String label) {
		this.enabled = enabled;
		this.label = label;
	}
}

/*
 * Command for one key press: a Unicode scalar value and whether it came from a hardware key.
 * Equality compares both fields.
 */
package app.dict2;

public final class KeyEvent2 implements Command {
    public final int unicodeScalar;
    public final boolean hardware;

    public KeyEvent2(int unicodeScalar, boolean hardware) {
        this.unicodeScalar = unicodeScalar;
        this.hardware = hardware;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyEvent2)) {
            return false;
        }
        KeyEvent2 keyEvent2 = (KeyEvent2) obj;
        return this.unicodeScalar == keyEvent2.unicodeScalar && this.hardware == keyEvent2.hardware;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.hardware) + B0.b.b(0, Integer.hashCode(this.unicodeScalar) * 31, 31);
    }

    public final String toString() {
        // The class stores no modifiers, so the text always shows modifiers=0, whatever key is
        // held.
        return "Key(unicodeScalar=" + this.unicodeScalar + ", modifiers=0, hw=" + this.hardware + ")";
    }
}

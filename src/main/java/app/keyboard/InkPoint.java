/*
 * Immutable point with value equality. Coordinates compare through Float.compare, so NaN equals
 * NaN and 0.0f differs from -0.0f, which keeps equals consistent with Float.hashCode.
 */
package app.keyboard;

public final class InkPoint {

    public final float x;

    public final float y;

    public InkPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InkPoint)) {
            return false;
        }
        InkPoint inkPoint = (InkPoint) obj;
        if (Float.compare(this.x, inkPoint.x) != 0 || Float.compare(this.y, inkPoint.y) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Multiplies the hash of x by 31 and adds the hash of y.
        return Float.hashCode(this.y) + (Float.hashCode(this.x) * 31);
    }

    @Override
    public final String toString() {
        return "InkPoint(x=" + this.x + ", y=" + this.y + ")";
    }
}

/*
 * Value holder for a drawing area's width and height, its list of strokes and an optional list of
 * original stroke sizes. Equality and hashing use all four fields.
 */
package app.keyboard;

import kotlin.jvm.internal.Intrinsics;


import java.util.ArrayList;

public final class InkRequest {

    public final float width;

    public final float height;

    /**
     * Both lists are stored as passed, without a copy. Changing them later changes this object's
     * equality and hash.
     */
    public final ArrayList strokes;

    /**
     * May be null: equals compares it null-safely and hashCode counts null as 0. strokes, by
     * contrast, is dereferenced directly in both methods and must not be null.
     */
    public final ArrayList originalStrokeSizes;

    public InkRequest(float width, float height, ArrayList strokes, ArrayList originalStrokeSizes) {
        this.width = width;
        this.height = height;
        this.strokes = strokes;
        this.originalStrokeSizes = originalStrokeSizes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InkRequest)) {
            return false;
        }
        InkRequest inkRequest = (InkRequest) obj;
        if (Float.compare(this.width, inkRequest.width) != 0 || Float.compare(this.height, inkRequest.height) != 0 || !this.strokes.equals(inkRequest.strokes) || !Intrinsics.areEqual(this.originalStrokeSizes, inkRequest.originalStrokeSizes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int iCombine = B0.b.combine(Float.hashCode(this.width) * 31, 31, this.height);
        ArrayList arrayList = this.originalStrokeSizes;
        return (this.strokes.hashCode() + iCombine) * 31 + (arrayList == null ? 0 : arrayList.hashCode());
    }

    @Override
    public final String toString() {
        return "InkRequest(width=" + this.width + ", height=" + this.height + ", strokes=" + this.strokes + ", originalStrokeSizes=" + this.originalStrokeSizes + ")";
    }
}

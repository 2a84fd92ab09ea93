package app.update;

/** A package body read whole. */
public final class BytesResult {
    public final byte[] bytes;

    public BytesResult(byte[] bytes) {
        this.bytes = bytes;
    }
}

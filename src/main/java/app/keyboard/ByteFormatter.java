package app.keyboard;

import kotlin.jvm.functions.Function1;

/** Formats one byte of a digest as two lowercase hex digits (joinToString transform). */
public final class ByteFormatter implements Function1 {
    public final int kind;

    public ByteFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        return String.format("%02x", ((Number) value).byteValue() & 0xff);
    }
}

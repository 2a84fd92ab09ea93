package app.proto;

import kotlin.jvm.functions.Function1;

/** Writes one varint field (value under tag) into the ProtoWriter it is given (DictSupport.encode). */
public final class FieldsWriter implements Function1 {
    public final long value;
    public final int tag;
    public final int kind;

    public FieldsWriter(long value, int tag, int kind) {
        this.value = value;
        this.tag = tag;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object writer) {
        ((ProtoWriter) writer).writeVarint(value, tag);
        return app.result.Unit.INSTANCE;
    }
}

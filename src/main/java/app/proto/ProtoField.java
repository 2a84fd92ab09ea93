package app.proto;

/** One decoded varint field: its number and value. */
public final class ProtoField {
    public final int number;
    public final Long value;

    public ProtoField(int number, Long value) {
        this.number = number;
        this.value = value;
    }

    @Override
    public String toString() {
        return "ProtoField(" + number + "=" + value + ")";
    }
}

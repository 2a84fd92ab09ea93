/*
 * Unchecked exception for schema problems; its type is always "SCHEMA" and detail repeats the
 * message.
 */
package R;

public final class SchemaException extends RuntimeException {
    public final String detail;
    public final String type;

    public SchemaException(String detail) {
        super(detail);
        m0.g_2.e(detail, "detail");
        this.type = "SCHEMA";
        this.detail = detail;
    }
}

// Replaces commons-io's StandardLineSeparator (read by io.support.StreamUtils, the project's IOUtils).
package io.support;

public enum LineSeparator {
    CR("\r"),
    CRLF("\r\n"),
    LF("\n");

    public final String separator;

    LineSeparator(String separator) {
        this.separator = separator;
    }

    public String getString() {
        return this.separator;
    }
}

// Replaces commons-io's StandardLineSeparator (read by io.support.StreamUtils, the project's IOUtils).
package io.support;

public enum LineSeparator {
    CRLF,
    LF
}

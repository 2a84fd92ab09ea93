package app.keyboard;

import result.ImportResult;

/** A font not imported: code (IO_ERROR, TOO_LARGE, CONFIRM_LARGE, BAD_MAGIC, BAD_FONT) and the file size when known. */
public final class ImportFailure extends ImportResult {
    public final long bytes;
    public final String code;

    public ImportFailure(long bytes, String code) {
        this.bytes = bytes;
        this.code = code;
    }

    public ImportFailure(String code) {
        this(-1L, code);
    }
}

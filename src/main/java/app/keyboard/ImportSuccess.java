package app.keyboard;

import result.ImportResult;

/** A font imported and now the keyboard font. */
public final class ImportSuccess extends ImportResult {
    public final UserFont font;

    public ImportSuccess(UserFont font) {
        this.font = font;
    }
}

package app.keyboard;

import result.ImportResult;

public final class FontFilter extends ImportResult {

    public final UserFont font;

    /**
     * Keeps the given font; nothing else is added to ImportResult.
     */
    public FontFilter(final UserFont font) {
        this.font = font;
    }
}

package app.keyboard;

import app.dict.DictSupport;

public final class FontFilter extends DictSupport {

    public final UserFont font;

    /**
     * Keeps the given font; nothing else is added to DictSupport.
     */
    public FontFilter(final UserFont font) {
        this.font = font;
    }
}

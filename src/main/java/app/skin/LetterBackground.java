package app.skin;

import m0.g_2;

public final class LetterBackground {
    public final String fit;
    public final String image;

    public LetterBackground(String str, String str2) {
        image = str;
        fit = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LetterBackground) {
            LetterBackground letterBackground = (LetterBackground) obj;
            return g_2.a(image, letterBackground.image) && g_2.a(fit, letterBackground.fit);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = image;
        return ((str == null ? 0 : str.hashCode()) * 31) + fit.hashCode();
    }

    @Override
    public final String toString() {
        return "LetterBackground(image=" + image + ", fit=" + fit + ")";
    }
}

/*
 * Immutable set of packed ARGB colour ints for the auth screens, with each field picked from a
 * dark or light value by the constructor flag. The values are written in signed decimal form.
 */
package app.auth;

public final class ThemePalette {
    public final int colorAccent;
    public final int colorAccentAlt;
    public final int colorCard;
    public final int colorDivider;
    public final int colorHint;
    public final int colorIcon;
    public final int colorOnSurface;
    public final int colorOutline;
    public final int colorSecondaryText;
    public final int colorSurface;
    public final int colorSurfaceVariant;
    public final int colorSwitchOff;
    public final int colorWarning;
    public final int colorWhite;

    /**
     * Every field takes its first value when dark is true and its second otherwise; colorAccentAlt
     * matches colorAccent in both modes.
     */
    public ThemePalette(boolean dark) {
        this.colorCard = dark ? -14276312 : -1447709;
        this.colorSecondaryText = dark ? -8551556 : -7696504;
        this.colorOutline = dark ? -6577766 : -10789032;
        this.colorDivider = dark ? -15255509 : -2493463;
        this.colorAccent = dark ? -10690896 : -16094393;
        this.colorOnSurface = dark ? -1249557 : -15263718;
        this.colorSurfaceVariant = dark ? -14934499 : -263433;
        this.colorHint = dark ? -13749969 : -2566450;
        this.colorSwitchOff = dark ? -7696247 : -8617606;
        this.colorSurface = dark ? -15461100 : -1184537;
        this.colorIcon = dark ? -13682123 : -3545382;
        this.colorWhite = dark ? -14473692 : -1;
        this.colorAccentAlt = dark ? -10690896 : -16094393;
        this.colorWarning = dark ? -30070 : -4971752;
    }
}

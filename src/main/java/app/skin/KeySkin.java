package app.skin;


import m0.g_2;

public final class KeySkin {
    public final String borderColor;
    public final Integer borderWidth;
    public final String fill;
    public final String icon;
    public final String image;
    public final Integer radius;
    public final String textColor;

    public KeySkin(String icon, Integer num, Integer num2, String borderColor, String textColor, String fill, String str) {
        g_2.e(borderColor, "borderColor");
        this.icon = icon;
        radius = num;
        borderWidth = num2;
        this.borderColor = borderColor;
        this.textColor = textColor;
        this.fill = fill;
        image = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeySkin)) {
            return false;
        }
        KeySkin other = (KeySkin) obj;
        if (!g_2.a(icon, other.icon)) {
            return false;
        }
        if (!g_2.a(radius, other.radius)) {
            return false;
        }
        if (!g_2.a(borderWidth, other.borderWidth)) {
            return false;
        }
        if (!g_2.a(borderColor, other.borderColor)) {
            return false;
        }
        if (!g_2.a(textColor, other.textColor)) {
            return false;
        }
        if (!g_2.a(fill, other.fill)) {
            return false;
        }
        if (!g_2.a(image, other.image)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int iconHash = this.icon.hashCode() * 31;
        Integer radius = this.radius;
        int withRadius = (iconHash + (radius == null ? 0 : radius.hashCode())) * 31;
        Integer borderWidth = this.borderWidth;
        int partial = B0.b.c(B0.b.c(B0.b.c((withRadius + (borderWidth == null ? 0 : borderWidth.hashCode())) * 31, 31, this.borderColor), 31, this.textColor), 31, this.fill);
        String image = this.image;
        return partial + (image != null ? image.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("KeySkin(icon=");
        sb.append(icon);
        sb.append(", radius=");
        sb.append(radius);
        sb.append(", borderWidth=");
        sb.append(borderWidth);
        sb.append(", borderColor=");
        sb.append(borderColor);
        sb.append(", textColor=");
        sb.append(textColor);
        sb.append(", fill=");
        sb.append(fill);
        sb.append(", image=");

        return B0.b.finish(sb, image, ")");
    }
}

/*
 * Static wrappers around ContentInfo.Builder setters and InputConnection.getSurroundingText, so
 * callers can build a content payload and read the text around the cursor through one class.
 */
package app.keyboard;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.SurroundingText;

public abstract class ContentInfoHelper {
    public static ContentInfo.Builder createBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static SurroundingText getSurroundingText(InputConnection ic) {
        // Asks for up to 2048 characters before and after the cursor, and flags 0 asks for plain
        // text without styling.
        return ic.getSurroundingText(2048, 2048, 0);
    }

    public static void setBuilderFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setBuilderLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void setBuilderExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}

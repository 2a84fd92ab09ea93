// Replaces androidx.emoji2.viewsintegration.EmojiTextViewHelper's platform-version holder: the text view
// it serves.
package helpers;

import android.widget.TextView;

public final class TextViewHelper {
    public final TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
    }
}

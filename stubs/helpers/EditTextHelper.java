// Replaces androidx.emoji2.viewsintegration.EmojiEditTextHelper's platform-version holder: the edit
// text it serves.
package helpers;

import android.widget.EditText;

public final class EditTextHelper {
    public final EditText editText;

    public EditTextHelper(EditText editText) {
        this.editText = editText;
    }
}

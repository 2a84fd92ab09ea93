package app.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view whose layout parameters SpeechHotwordUtilsKt.createTextLayoutParams reads. */
public class AppPrefs extends TextView {
    public AppPrefs(Context context) {
        super(context);
    }

    public AppPrefs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

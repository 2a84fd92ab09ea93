package R;

import app.dict.SpeechHotwordUtilsKt;

/**
 * Adds no state or behaviour beyond SpeechHotwordUtilsKt.
 */
public final class DefaultError extends SpeechHotwordUtilsKt {
}

package R;

import app.dict.SpeechHotwordUtilsKt;

/**
 * An error with no state or behaviour.
 */
public final class DefaultError {
}

/*
 * Holds an error code string; the detail argument is accepted but not stored.
 */
package R;

import app.dict.SpeechHotwordUtilsKt;

public final class CodedError {
    public final String code;

    public CodedError(String code, String detail) {
        super();
        m0.g_2.e(code, "code");
        m0.g_2.e(detail, "detail");
        this.code = code;
    }
}

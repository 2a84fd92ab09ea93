package app.skin;

import app.dict.SpeechHotwordUtilsKt;

import m0.g_2;

public final class ImportFailure extends ImportResult {

    public final String code;
    public final String detail;

    public ImportFailure(String str, String str2) {
        g_2.e(str2, "detail");
        code = str;
        detail = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ImportFailure) {
            ImportFailure importFailure = (ImportFailure) obj;
            return g_2.a(code, importFailure.code) && g_2.a(detail, importFailure.detail);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (code.hashCode() * 31) + detail.hashCode();
    }

    @Override
    public final String toString() {
        return "Fail(code=" + code + ", detail=" + detail + ")";
    }
}

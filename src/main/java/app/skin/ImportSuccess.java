package app.skin;

import app.dict.SpeechHotwordUtilsKt;

public final class ImportSuccess extends ImportResult {
    public final int imagesCount;
    public final int prefsCount;

    public ImportSuccess(int i, int i2) {
        prefsCount = i;
        imagesCount = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ImportSuccess) {
            ImportSuccess importSuccess = (ImportSuccess) obj;
            return prefsCount == importSuccess.prefsCount && imagesCount == importSuccess.imagesCount;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (Integer.hashCode(prefsCount) * 31) + Integer.hashCode(imagesCount);
    }

    @Override
    public final String toString() {
        return "Ok(prefsCount=" + prefsCount + ", imagesCount=" + imagesCount + ")";
    }
}

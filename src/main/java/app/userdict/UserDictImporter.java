package app.userdict;

import R.EmojiConfigFactory;

import app.dict.UserDictionaryStore;

import java.io.File;
import java.io.IOException;

/**
 * The user dictionary import the keyboard runs at start (ServiceAction 4 and 14): the store with
 * its prefs reader. Arguments 2 and 3 (the ready marker and the part suffix) take their defaults
 * when their bit is set in mask.
 */
public final class UserDictImporter extends UserDictionaryStore {
    public final EmojiConfigFactory prefs;

    public UserDictImporter(EmojiConfigFactory prefs, File filesDir, String readyName, String partSuffix, int mask) {
        super(filesDir, (mask & 4) != 0 || readyName == null ? ".ready" : readyName,
                (mask & 8) != 0 || partSuffix == null ? ".import.part" : partSuffix);
        this.prefs = prefs;
    }

    public boolean importDirectory(String importName, String targetName) throws IOException {
        return importFile(importName, targetName);
    }
}

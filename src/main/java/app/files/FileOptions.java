package app.files;

import java.nio.file.OpenOption;

public abstract class FileOptions {
    public static final OpenOption[] emptyOptions;

    static {
        emptyOptions = new OpenOption[0];
    }
}

package app.update;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The files of a keyboard page package, as shipped under assets/keyboard/. */
public final class ManifestFiles {
    public static final List<String> webFiles = Collections.unmodifiableList(Arrays.asList(
            "index.html", "keyboard.css", "keyboard.js", "keyboard.legacy.js", "VERSION"));
}

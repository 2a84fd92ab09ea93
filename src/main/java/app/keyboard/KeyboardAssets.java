package app.keyboard;

import java.io.File;
import java.util.Set;

import kotlin.collections.ArraysKt;

/**
 * The keyboard's web assets, kept in one directory.
 */
public final class KeyboardAssets {
  /** The names of the bundled asset files. */
  public static final Set<String> ASSET_NAMES = ArraysKt.toSet(new String[]{"index.html", "keyboard.css", "keyboard.js", "keyboard.legacy.js", "VERSION"});

  public final File dir;

  /**
   * The directory is only stored; nothing here creates or checks it.
   */
  public KeyboardAssets(File dir) {
    this.dir = dir;
  }
}

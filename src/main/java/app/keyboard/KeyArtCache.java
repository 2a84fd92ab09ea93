package app.keyboard;

import android.content.ContextWrapper;

import com.quickreply.ime.QuickReplyService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import kotlin.text.Charsets;
import kotlin.text.Regex;

/**
 * The cache of custom art for keys, one JPEG per key id, kept in the app's
 * private files directory under "keyart". File names are the hex form of the
 * id's UTF-8 bytes.
 *
 * Files are written through a sibling ".tmp" plus rename, so an image is never
 * overwritten in place.
 */
public final class KeyArtCache {

  public static final KeyArtCache INSTANCE = new KeyArtCache();

  /**
   * Matches what toHex produces for ids of 1 to 200 UTF-8 bytes, with two lowercase digits per
   * byte.
   */
  public static final Regex HEX_PATTERN = new Regex("^[0-9a-f]{2,400}$");

  public static final char[] HEX_DIGITS = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  public static String toHex(String id) {
    StringBuilder out = new StringBuilder(id.length() * 2);
    for (byte b : id.getBytes(Charsets.UTF_8)) {
      // The mask stops bytes of 0x80 and up from sign-extending. The high nibble comes first, so
      // "é" (bytes c3 a9) gives "c3a9".
      out.append(HEX_DIGITS[(b & 0xff) >>> 4]).append(HEX_DIGITS[b & 0xf]);
    }
    return out.toString();
  }

  public static File cacheFile(ContextWrapper context, String id) {
    File dir = new File(context.getFilesDir(), "keyart");
    // Runs on every call and its result is ignored, so an existing directory is fine.
    dir.mkdirs();
    return new File(dir, toHex(id) + ".jpg");
  }

  /**
   * True only when the id describes a key: a base key ("key:x", one character
   * or "space"), a role key (two to sixteen letters/digits/hyphens), or a
   * symbol key ("sym:" plus one to six hex digits).
   */
  public static boolean isValidId(String id) {
    Pattern pattern = Pattern.compile(
        "^(key:(space|[a-z0-9.,?!'\"_@#/:;-])|role:[a-zA-Z0-9-]{2,16}|sym:[0-9a-f]{1,6})$");
    return pattern.matcher(id).matches();
  }

  /**
   * The URL of a key's art, stamped with the file's modification time and
   * size. Since an image is never overwritten in place, a changed size or time
   * means a changed file. Empty when the key has no art.
   */
  public synchronized String urlFor(QuickReplyService context, String id) {
    File file = cacheFile(context, id);
    if (!file.isFile()) {
      return "";
    }
    // Using the hex form keeps every id character out of the URL path.
    return "https://quickreply.local/keyboard/keyart/" + toHex(id) + "/"
        + file.lastModified() + "-" + file.length() + ".jpg";
  }

  /** Replaces a key's art atomically; an invalid id is rejected. */
  public synchronized void write(ContextWrapper context, String id, byte[] bytes) throws IOException {
    if (!isValidId(id)) {
      throw new IllegalArgumentException("Failed requirement.");
    }
    File file = cacheFile(context, id);
    // The temp file sits in the same directory, so the rename stays within one filesystem.
    File temp = new File(file.getParentFile(), file.getName() + ".tmp");
    try {
      try (FileOutputStream out = new FileOutputStream(temp)) {
        out.write(bytes);
      }
      if (!temp.renameTo(file)) {
        throw new IllegalStateException("Check failed.");
      }
    } finally {
      // After a successful rename the temp name no longer exists. After a failed write or rename,
      // this removes the partial file.
      temp.delete();
    }
  }

  /** Removes a key's art; an invalid id or a key that has none is not an error. */
  public synchronized void delete2(ContextWrapper context, String id) {
    if (!isValidId(id)) {
      return;
    }
    // The result is ignored, so a missing file passes silently.
    cacheFile(context, id).delete();
  }

}

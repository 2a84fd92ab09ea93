/*
 * Serializes preference files and files under filesDir into one JSON document, and applies such a
 * document back. toJson walks PREFS through the preference source and tags each value with a
 * one-letter type, then walks FILES recursively and stores each file as Base64 under its relative
 * path. restore checks the format and version, writes every tagged value back through the same
 * source, then writes the files. Dictionary folders are redirected to their import folders, and
 * each gets a .ready marker only after all files are written.
 */
package app.backup;

import android.util.Base64;

import R.EmojiConfigFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user data backup document: the settings preference files and the user's files (backgrounds,
 * key sound, fonts, key art, user dictionaries), as one JSON object. Restoring writes the
 * preferences back and the files into place; user dictionaries go to their ".import" folders with
 * a ".ready" marker, for the keyboard to import.
 */
public final class UserDataBackup {
    /** Format name written into every document. */
    public static final String Companion = "quickreply-backup";
    public static final int VERSION = 1;
    public static final String[] PREFS = {"quickreply_keyboard", "quickreply_engine", "quickreply_ui", "quickreply_custom_keys",
            "quickreply_builtin_dicts", "quickreply_webview_stores", "quickreply_asr", "quickreply_base_dict", "quickreply_phrases"};
    /** Files and folders under filesDir that the document carries. */
    public static final String[] FILES = {"key-sound", "fonts/keyboard", "keyart", "letter_bg.jpg", "bg_image_light.jpg",
            "bg_image_dark.jpg", "rime-user", "mozc-user"};

    public final EmojiConfigFactory source;
    public final File filesDir;
    public final String label;
    public final long createdAt;

    /** label names the origin (device id or app version); createdAt null means now (mask bit 8). */
    public UserDataBackup(EmojiConfigFactory source, File filesDir, String label, Long createdAt, int mask) {
        this.source = source;
        this.filesDir = filesDir;
        this.label = label == null ? "" : label;
        // When mask has bit 8 set, the createdAt passed in is ignored: mask 8 with createdAt 5
        // still stamps the current time.
        this.createdAt = (mask & 8) != 0 || createdAt == null ? System.currentTimeMillis() : createdAt;
    }

    public final JSONObject toJson() {
        try {
            // Checked exceptions from building the JSON or reading files surface as a
            // RuntimeException.
            return document();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject document() throws Exception {
        JSONObject doc = new JSONObject().put("format", Companion).put("version", VERSION).put("createdAt", createdAt)
                .put("source", label);
        JSONObject prefs = new JSONObject();
        for (String name : PREFS) {
            Map all = source.getAllPreferences(name);
            // An empty preference file is left out of the document; restore skips names that are
            // absent, so that file is not touched.
            if (all.isEmpty()) {
                continue;
            }
            JSONObject values = new JSONObject();
            for (Object o : all.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                Object v = e.getValue();
                // Type codes are b boolean, i int, l long, f float and s string set; any other
                // value is written as t and read back as a string.
                String type = v instanceof Boolean ? "b" : v instanceof Integer ? "i" : v instanceof Long ? "l"
                        : v instanceof Float ? "f" : v instanceof Set ? "s" : "t";
                // A Float is widened to double for JSON and narrowed back on restore; a Set
                // becomes a JSON array.
                Object json = v instanceof Set ? new JSONArray((Set) v) : v instanceof Float ? (double) (Float) v : v;
                values.put((String) e.getKey(), new JSONObject().put("t", type).put("v", json));
            }
            prefs.put(name, values);
        }
        doc.put("prefs", prefs);
        JSONObject files = new JSONObject();
        for (String root : FILES) {
            addFiles(files, new File(filesDir, root), root);
        }
        doc.put("files", files);
        return doc;
    }

    /**
     * Walks depth-first: a folder adds each child under rel plus "/" and the child's name, so
     * keyart/a/b.png keeps its nesting; a path that is neither file nor folder adds nothing.
     */
    private static void addFiles(JSONObject out, File file, String rel) throws Exception {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addFiles(out, child, rel + "/" + child.getName());
                }
            }
        } else if (file.isFile() && !file.getName().endsWith(".part")) {
            // Files whose names end in .part are skipped; contents are Base64 with no line breaks,
            // which matches the decode in restore.
            out.put(rel, Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        }
    }

    /** Applies a document; false when it is not a backup document of this format. */
    public static boolean restore(EmojiConfigFactory source, File filesDir, JSONObject doc) throws Exception {
        // A missing version reads as 0 and fails the check, as does any other format name.
        if (!Companion.equals(doc.optString("format")) || doc.optInt("version", 0) != VERSION) {
            return false;
        }
        JSONObject prefs = doc.optJSONObject("prefs");
        JSONObject files = doc.optJSONObject("files");
        if (prefs == null || files == null) {
            return false;
        }
        for (String name : PREFS) {
            JSONObject values = prefs.optJSONObject(name);
            if (values == null) {
                continue;
            }
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getJSONObject throws when an entry is not an object, which ends the restore with
                // the preferences written so far already applied.
                JSONObject item = values.getJSONObject(key);
                String type = item.optString("t");
                Object v;
                switch (type) {
                    case "b": v = item.getBoolean("v"); break;
                    case "i": v = item.getInt("v"); break;
                    case "l": v = item.getLong("v"); break;
                    case "f": v = (float) item.getDouble("v"); break;
                    case "s": {
                        JSONArray arr = item.getJSONArray("v");
                        // LinkedHashSet keeps the order of the array.
                        java.util.LinkedHashSet<String> set = new java.util.LinkedHashSet<>();
                        for (int i = 0; i < arr.length(); i++) {
                            set.add(arr.getString(i));
                        }
                        v = set;
                        break;
                    }
                    default: v = item.getString("v"); break;
                }
                source.savePreference(name, key, v);
            }
        }
        Iterator<String> paths = files.keys();
        java.util.HashSet<String> dictRoots = new java.util.HashSet<>();
        while (paths.hasNext()) {
            String rel = paths.next();
            String root = allowedRoot(rel);
            // A path outside FILES, or one with a .. segment, is skipped silently.
            if (root == null || java.util.Arrays.asList(rel.split("/")).contains("..")) {
                continue;
            }
            String target = rel;
            if (root.equals("rime-user") || root.equals("mozc-user")) {
                // Dictionary files are diverted: rime-user/a/b.txt is written as
                // rime-user.import/a/b.txt.
                target = root + ".import" + rel.substring(root.length());
                dictRoots.add(root);
            }
            File out = new File(filesDir, target);
            File parent = out.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            // An existing file at the target is overwritten.
            Files.write(out.toPath(), Base64.decode(files.getString(rel), Base64.NO_WRAP));
        }
        for (String root : dictRoots) {
            File ready = new File(filesDir, root + ".import/.ready");
            // The empty .ready marker is written after the loop, once every diverted file is in
            // place.
            Files.write(ready.toPath(), new byte[0]);
        }
        return true;
    }

    /** The FILES root a relative path falls under, or null for anything else. */
    private static String allowedRoot(String rel) {
        for (String root : FILES) {
            // Matching root plus "/" keeps keyart2/x from counting as under keyart, while
            // letter_bg.jpg matches itself exactly.
            if (rel.equals(root) || rel.startsWith(root + "/")) {
                return root;
            }
        }
        return null;
    }
}

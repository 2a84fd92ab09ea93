package app.dict2;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Finds the engine data. The files listed in the assets' engine-data/MANIFEST.json are unpacked
 * to files/engine-data and each one is checked against its listed size and sha256; the data root
 * is handed out only when every file of the asked group (its first path part: "rime",
 * "hunspell", "assoc") checks out. dataMismatch tells a failed check from missing data.
 */
public final class DictionaryLocator {
    public static final DictionaryLocator INSTANCE = new DictionaryLocator();
    public static volatile boolean dataMismatch;

    private static final Object lock = new Object();
    private static String checkedVersion;
    private static final Set<String> checkedGroups = new HashSet<>();

    /** Unpacks and checks every group. */
    public static File locate(Context context) {
        return locateDataDir(context, null);
    }

    /** The data root holding group/, unpacked and checked; null when missing or mismatched. */
    public static File locateDataDir(Context context, String group) {
        synchronized (lock) {
            ParsedManifest manifest = (ParsedManifest) new AssetLoader(context, 1).invoke();
            if (manifest == null) {
                dataMismatch = false;
                return null;
            }
            File root = new File(context.getFilesDir(), "engine-data");
            if (!manifest.version.equals(checkedVersion)) {
                checkedVersion = manifest.version;
                checkedGroups.clear();
            }
            String key = group == null ? "" : group;
            if (checkedGroups.contains(key)) {
                return root;
            }
            boolean any = false;
            Iterator it = manifest.files.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String name = (String) entry.getKey();
                if (group != null && !name.startsWith(group + "/")) {
                    continue;
                }
                any = true;
                ContentEntry expected = (ContentEntry) entry.getValue();
                File file = new File(root, name);
                if (!matches(file, expected)) {
                    if (!unpack(context, name, file) || !matches(file, expected)) {
                        file.delete();
                        dataMismatch = true;
                        return null;
                    }
                }
            }
            if (!any) {
                dataMismatch = false;
                return null;
            }
            dataMismatch = false;
            checkedGroups.add(key);
            return root;
        }
    }

    /** A data file by its manifest path, or null. */
    public static File findFile(Context context, String path) {
        int slash = path.indexOf('/');
        File root = locateDataDir(context, slash > 0 ? path.substring(0, slash) : null);
        if (root == null) {
            return null;
        }
        File file = new File(root, path);
        return file.isFile() ? file : null;
    }

    /** The schema id when its schema is in the shared data or the user's Rime folders, else null. */
    public static String findSchema(Context context, String schemaId) {
        String name = schemaId + ".schema.yaml";
        File userDir = new File(context.getFilesDir(), "rime-user");
        if (new File(userDir, name).isFile() || new File(new File(userDir, "build"), name).isFile()) {
            return schemaId;
        }
        return findFile(context, "rime/" + name) != null ? schemaId : null;
    }

    private static boolean matches(File file, ContentEntry expected) {
        if (!file.isFile() || file.length() != expected.bytes) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(expected.sha256);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean unpack(Context context, String name, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File part = new File(parent, file.getName() + ".part");
        try (InputStream in = context.getAssets().open("engine-data/" + name);
             OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            part.delete();
            return false;
        }
        return part.renameTo(file);
    }
}

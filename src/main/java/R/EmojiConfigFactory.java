/*
 * Wraps an Android Context to serve several app-level helpers. The interface method a hands the
 * callback to a TaskRunnable on a one-thread pool that shuts its thread down when idle. The rest
 * read or write a named SharedPreferences file, load every asset listed in ManifestFiles.webFiles
 * from the "keyboard/" asset folder into a map of raw bytes, and read the "keyboard/VERSION" asset
 * as text. Each method opens its own preferences or asset stream per call; no state is shared
 * besides the context.
 */
package R;

import app.keyboard.NamedThreadFactory;
import app.keyboard.TaskRunnable;
import app.update.ManifestFiles;

import androidx.emoji2.text.h_2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiConfigFactory implements h_2 {
    public final Context context;

    /**
     * Keeps the given context exactly as passed; the flag is not used.
     */
    public EmojiConfigFactory(Context context, boolean direct) {
        this.context = context;
    }

    /**
     * Stores the application context instead of the one passed in, so keeping this object alive
     * does not also keep a shorter-lived context such as an Activity referenced.
     */
    public EmojiConfigFactory(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext;
    }

    @Override // androidx.emoji2.text.h_2
    public void a(app.util.LoaderCallback callback) {
        NamedThreadFactory threadFactory = new NamedThreadFactory(1, "EmojiCompatInitializer");
        // Core size 0 and maximum 1 with an unbounded deque means tasks run one at a time in
        // submission order, and a fresh thread is created on demand.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        // Lets the single thread exit after 15 seconds without work instead of lingering for the
        // process lifetime.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new TaskRunnable(this, callback, threadPoolExecutor, 11));
    }

    public final Map getAllPreferences(String prefsName) {
        m0.g_2.e(prefsName, "prefsName");
        // Mode 0 is Context.MODE_PRIVATE; the returned map is whatever getAll yields, with no
        // copying here.
        SharedPreferences sp = this.context.getSharedPreferences(prefsName, 0);
        Map<String, ?> all = sp.getAll();
        m0.g_2.d(all, "getAll(...)");
        return all;
    }

    public final LinkedHashMap loadKeyboardAssets() {
        try {
            Iterable list = ManifestFiles.webFiles;
            // The initial map capacity is derived from the list size by helper calls, then floored
            // at 16.
            int coerceAtLeast = Y.C_2.R(Y.o_2.c0(list, 10));
            if (coerceAtLeast < 16) {
                coerceAtLeast = 16;
            }
            LinkedHashMap linkedHashMap = new LinkedHashMap(coerceAtLeast);
            for (Object entry : list) {
                String fileName = (String) entry;
                // Each name is resolved as "keyboard/" plus the manifest entry, so a missing asset
                // raises an exception that aborts the whole load.
                InputStream stream = this.context.getAssets().open("keyboard/" + fileName);
                byte[] bytes;
                try {
                    m0.g_2.b(stream);
                    bytes = X.f.G(stream);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        // On a read failure the stream and the error are handed to a helper in
                        // this finally block before the error propagates.
                        Y.b.k(stream, e);
                    }
                }
                stream.close();
                // Keyed by the manifest entry itself; LinkedHashMap keeps the manifest's iteration
                // order.
                linkedHashMap.put(entry, bytes);
            }
            return linkedHashMap;
        } catch (Throwable e) {
            // Rethrows any failure, including a checked IOException, unchanged and undeclared.
            throw sneakyThrow(e);
        }
    }

    public final void savePreference(String prefsName, String key, Object value) {
        m0.g_2.e(prefsName, "prefsName");
        SharedPreferences sp = this.context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor edit = sp.edit();
        // A null value removes the key rather than storing anything.
        if (value == null) {
            edit.remove(key);
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            edit.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            edit.putLong(key, ((Number) value).longValue());
        } else if (value instanceof Float) {
            edit.putFloat(key, ((Number) value).floatValue());
        } else if (value instanceof Double) {
            // Doubles are narrowed to float, since SharedPreferences has no double type; for
            // example 0.1 is stored as 0.1f and must be read back with getFloat.
            edit.putFloat(key, (float) ((Number) value).doubleValue());
        } else if (value instanceof Set) {
            Set set = (Set) value;
            ArrayList arrayList = new ArrayList(Y.o_2.c0(set, 10));
            // Every element is turned into text with String.valueOf, so a set of Integers 1 and 2
            // is stored as the strings "1" and "2", and a null element as "null".
            for (Object item : set) {
                arrayList.add(String.valueOf(item));
            }
            edit.putStringSet(key, Y.m_2.C0(arrayList));
        } else {
            // Any other type falls back to its toString text.
            edit.putString(key, value.toString());
        }
        // commit writes synchronously on the calling thread rather than in the background.
        edit.commit();
    }

    public final String readVersion() {
        try {
            InputStream stream = this.context.getAssets().open("keyboard/VERSION");
            m0.g_2.d(stream, "open(...)");
            Charset charset = t0.a_2.a;
            // Decodes the asset with the charset from the helper field, reading through an
            // 8192-character buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset), 8192);
            String content;
            try {
                content = t0.j_2.P0(Y.b.Q(reader)).toString();
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // On failure the reader and the error go to a helper in this finally block
                    // before the error propagates.
                    Y.b.k(reader, e);
                }
            }
            reader.close();
            return content;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at run time, so the original exception is
        // thrown as is; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}

/*
 * Bundles the engine's load work behind a single invoke(), picking the job by kind. Kind 0 reads a
 * bigram file, found through DictionaryLocator, into a HashMap. Any other kind reads the bundled
 * manifest asset into a ParsedManifest of per-file ContentEntry records plus a digest of the
 * manifest bytes. The manifest path turns every failure into null, while the bigram path returns
 * null only when no file is found. EngineLoader.init runs a kind 0 instance on its loader thread.
 */
package app.dict2;

import app.keyboard.FunctionDispatch;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.Result;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class AssetLoader implements Function0<Object> {
    /**
     * 0 selects the bigram table; every other value, not only 1, selects the manifest.
     */
    public final int kind;
    public final Context context;

    public AssetLoader(final Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // Bigram table read line by line; null when the file is absent
                Context context = this.context;
                // Only this branch checks the context, so a null context throws here, whereas the
                // manifest branch catches the resulting exception and returns null.
                Intrinsics.checkNotNull(context);
                File file = DictionaryLocator.findFile(context, "assoc/zh_bigram.tsv");
                HashMap map;
                if (file != null) {
                    map = new HashMap<>();
                    FunctionDispatch action = new FunctionDispatch(1, map);
                    // Each line goes to a FunctionDispatch that holds this same map, so the map is
                    // filled in place; read errors from forEachLine are not caught and escape
                    // invoke.
                    FilesKt.forEachLine(file, Charsets.UTF_8, action);
                } else {
                    map = null;
                }
                return map;
            }

            default: {
                // Bundled manifest: per-file sha256 and size plus a SHA-256 of the
                // manifest itself; null on any failure
                Context context = this.context;
                Object bytesResult;
                try {
                    InputStream stream = context.getAssets().open("engine-data/MANIFEST.json");
                    try {
                        Intrinsics.checkNotNull(stream);
                        bytesResult = ByteStreamsKt.readBytes(stream);
                    } catch (Throwable t) {
                        // closeFinally closes the stream before rethrowing, so the stream is
                        // closed on both paths and the outer catch records the failure.
                        CloseableKt.closeFinally(stream, t);
                        throw t;
                    }
                    stream.close();
                } catch (Throwable t) {
                    bytesResult = new Result.Failure(t);
                }
                // A Result.Failure marks a failed open or read; it becomes null and parsing is
                // skipped.
                byte[] bytes = (byte[]) (bytesResult instanceof Result.Failure ? null : bytesResult);
                Object manifest = null;
                if (bytes != null) {
                    Object parsed;
                    try {
                        String text = new String(bytes, Charsets.UTF_8);
                        // A missing "files" object, or any entry lacking "sha256" or "bytes",
                        // throws and makes the whole manifest null, not just that entry.
                        JSONObject files = new JSONObject(text).getJSONObject("files");
                        // The LinkedHashMap keeps entries in the order that keys() yields them.
                        LinkedHashMap entries = new LinkedHashMap<>();
                        Iterator<String> keys = files.keys();
                        while (keys.hasNext()) {
                            String name = keys.next();
                            JSONObject entry = files.getJSONObject(name);
                            String sha256 = entry.getString("sha256");
                            long size = entry.getLong("bytes");
                            entries.put(name, new ContentEntry(size, sha256));
                        }
                        // The digest is taken over the exact bytes read, before UTF-8 decoding, so
                        // any change to a byte of the asset changes it.
                        byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
                        String digestText = Y.j_2.a0(digest, new TextTransforms(1));
                        parsed = new ParsedManifest(digestText, entries);
                    } catch (Throwable t) {
                        parsed = new Result.Failure(t);
                    }
                    if (!(parsed instanceof Result.Failure)) {
                        manifest = parsed;
                    }
                }
                return manifest;
            }
        }
    }
}

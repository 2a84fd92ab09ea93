/*
 * Static helpers for a keyboard app: they turn a JSON model manifest into model and file specs,
 * resolve model file paths against a location and build a speech recognizer config from them, and
 * keep a checksummed copy of dictionary files in a cache directory. Others edit clipboard-style
 * item lists, pick a first-run skin, start the native input engine, and wrap small platform and
 * encoding calls. writeCache and loadVerifiedCache work as a pair: both filter files with
 * isCacheableFile and hash them with fileSha256, and the cache.properties file that writeCache
 * stores is what loadVerifiedCache checks against a key. resolvePath, asrModelPath and
 * recognizerConfig stack, so each of the recognizer's model file paths comes from one
 * ModelLocation. The shared mutable state is the reflection cache used by isTraceEnabled and the
 * engine lock and flag read in initRimeGlobal.
 */
package app.dict;

import H0.u_2;

import app.keyboard.ModelFileSpec;
import app.keyboard.RoleLookup;
import app.keyboard.DefaultInstance;
import app.keyboard.RootDirectory;
import app.keyboard.ModelLocation;
import app.keyboard.ModelSpec;
import app.keyboard.DebugLog;
import app.keyboard.UiLanguage;
import app.keyboard.JsonParser;
import app.keyboard.BuiltinSkins;
import app.keyboard.TextLambda;

import app.dict2.EngineStatus;
import app.dict2.TextTransforms;
import app.dict2.DictionaryLocator;
import app.dict2.EngineError;
import app.dict2.RimeEngine;

import app.clipboard.PanelItem;

import app.skin.ImportSuccess;

import app.proto.FieldsWriter;
import app.proto.ProtoField;
import app.proto.ProtoWriter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EdgeEffect;

import com.feelime.ime.nativeengine.NativeSmoke;
import com.k2fsa.sherpa.onnx.EndpointConfig;
import com.k2fsa.sherpa.onnx.EndpointRule;
import com.k2fsa.sherpa.onnx.FeatureConfig;
import com.k2fsa.sherpa.onnx.OnlineModelConfig;
import com.k2fsa.sherpa.onnx.OnlineRecognizerConfig;
import com.k2fsa.sherpa.onnx.OnlineTransducerModelConfig;
import com.quickreply.ime.engine.CompileGuardService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Besides the static helpers, subclasses must supply setEnabled, setAllCaps and getFilters; none
 * of the static code here calls them.
 */
public abstract class DictSupport {
   /**
    * Read through reflection on the first call to isTraceEnabled below API 29, then reused on
    * every later call.
    */
   public static long traceTagValue;
   /**
    * Assigned after traceTagValue, so a non-null method means both cached values are ready.
    */
   public static Method isTagEnabledMethod;

   /**
    * Parse errors and wrong JSON shapes never throw here; they lead to an empty or shorter list. A
    * model is kept only when it has a string id and a files list whose entries all turn into
    * ModelFileSpec objects.
    */
   public static RoleLookup parseModelManifest(String json) {
      Object parsed;
      try {
         parsed = new JsonParser(json).parse();
      } catch (Throwable e) {
         parsed = null;
      }

      Map root = parsed instanceof Map ? (Map) parsed : null;
      // This one list is the fallback both for a manifest without usable models and for a model
      // without a urls list.
      List emptyList = Y.w_2.b_2;
      if (root == null) {
         return new RoleLookup(emptyList);
      }

      Object modelsValue = root.get("models");
      // If "models" is missing or is not a list, specs stays null and the method returns the empty
      // lookup.
      Iterable models = modelsValue instanceof List ? (List) modelsValue : null;
      ArrayList specs = null;
      if (models != null) {
         specs = new ArrayList<>();
         for (Object modelValue : models) {
            Map model = modelValue instanceof Map ? (Map) modelValue : null;
            ModelSpec spec = null;
            if (model != null) {
               Object idValue = model.get("id");
               String id = idValue instanceof String ? (String) idValue : null;
               // An entry without a string id is dropped whole, even when its files are valid.
               if (id != null) {
                  Object filesValue = model.get("files");
                  List fileValues = filesValue instanceof List ? (List) filesValue : null;
                  if (fileValues != null) {
                     ArrayList files = new ArrayList<>();
                     for (Object fileValue : fileValues) {
                        Map entry = fileValue instanceof Map ? (Map) fileValue : null;
                        ModelFileSpec fileSpec = null;
                        if (entry != null) {
                           Object pathValue = entry.get("path");
                           String path = pathValue instanceof String ? (String) pathValue : null;
                           if (path != null) {
                              Object shaValue = entry.get("sha256");
                              String sha256 = shaValue instanceof String ? (String) shaValue : null;
                              // An empty checksum counts as missing, which rejects this file entry
                              // and so, through the size check below, the whole model.
                              if (sha256 == null || sha256.length() == 0) {
                                 sha256 = null;
                              }

                              if (sha256 != null) {
                                 // Only a real JSON true counts; a string "true" or the number 1
                                 // leaves gunzip false.
                                 boolean gunzip = Objects.equals(entry.get("gunzip"), Boolean.TRUE);
                                 Object downloadShaValue = entry.get("downloadSha256");
                                 String downloadSha256 = downloadShaValue instanceof String ? (String) downloadShaValue : null;
                                 // A download checksum of any length other than 64 characters is
                                 // treated as absent, so a gzipped file with a shorter or longer
                                 // value is rejected.
                                 if (downloadSha256 == null || downloadSha256.length() != 64) {
                                    downloadSha256 = null;
                                 }

                                 Object downloadBytesValue = entry.get("downloadBytes");
                                 Number downloadBytesNumber = downloadBytesValue instanceof Number ? (Number) downloadBytesValue : null;
                                 Long downloadBytes = null;
                                 if (downloadBytesNumber != null) {
                                    long value = downloadBytesNumber.longValue();
                                    // Zero or negative sizes are treated as absent, which rejects
                                    // gzipped entries but is harmless for plain ones.
                                    if (value > 0L) {
                                       downloadBytes = value;
                                    }
                                 }

                                 // A gzipped file needs the checksum and size of its download.
                                 if (!gunzip || downloadSha256 != null && downloadBytes != null) {
                                    Object bytesValue = entry.get("bytes");
                                    // The unpacked size is not checked; a missing or non-numeric
                                    // value becomes 0.
                                    long bytes = bytesValue instanceof Number ? ((Number) bytesValue).longValue() : 0L;
                                    Object downloadPathValue = entry.get("downloadPath");
                                    String downloadPath = downloadPathValue instanceof String ? (String) downloadPathValue : null;
                                    // downloadPath falls back to path when it is absent, or when
                                    // the t0.j_2.P0 result is empty.
                                    if (downloadPath != null) {
                                       downloadPath = t0.j_2.P0(downloadPath).toString();
                                       if (downloadPath.length() <= 0) {
                                          downloadPath = path;
                                       }
                                    } else {
                                       downloadPath = path;
                                    }

                                    fileSpec = new ModelFileSpec(path, sha256, bytes, downloadPath, gunzip, downloadSha256, downloadBytes);
                                 }
                              }
                           }
                        }

                        if (fileSpec != null) {
                           files.add(fileSpec);
                        }
                     }

                     // All or nothing: with three file entries where one lacks sha256, files holds
                     // 2 against 3 values, so the model is skipped; an empty files list is skipped
                     // too.
                     if (files.size() == fileValues.size() && !files.isEmpty()) {
                        Object titleValue = model.get("title");
                        String title = titleValue instanceof String ? (String) titleValue : null;
                        Object roleValue = model.get("role");
                        String role = roleValue instanceof String ? (String) roleValue : null;
                        Object versionValue = model.get("version");
                        String version = versionValue instanceof String ? (String) versionValue : null;
                        Object urlsValue = model.get("urls");
                        Iterable urlValues = urlsValue instanceof List ? (List) urlsValue : null;
                        ArrayList urls = null;
                        if (urlValues != null) {
                           urls = new ArrayList<>();
                           for (Object url : urlValues) {
                              // Non-string URL values are dropped quietly and do not reject the
                              // model.
                              if (url instanceof String) {
                                 urls.add(url);
                              }
                           }
                        }

                        // A missing title falls back to the id; role and version fall back to
                        // empty strings.
                        spec = new ModelSpec(id, title == null ? id : title, role == null ? "" : role,
                                version == null ? "" : version, files, urls == null ? emptyList : urls);
                     }
                  }
               }
            }

            if (spec != null) {
               specs.add(spec);
            }
         }
      }

      return new RoleLookup(specs != null ? specs : emptyList);
   }

   /**
    * A DefaultInstance returns the manifest path unchanged, and a RootDirectory prefixes its path
    * and a slash. Any other ModelLocation subtype throws the L.c_2 exception.
    */
   public static final String resolvePath(ModelLocation location, String manifestPath) {
      if (location instanceof DefaultInstance) {
         return manifestPath;
      }

      if (!(location instanceof RootDirectory)) {
         throw new L.c_2();
      }

      return ((RootDirectory) location).path + "/" + manifestPath;
   }

   // Returns the cache's properties only if the key and every listed file's checksum match.
   public static Properties loadVerifiedCache(File cacheDir, String key) {
      // Every failure, including a missing properties file, an I/O error or a failed check, ends
      // as null and not as an exception.
      try {
         Properties properties = new Properties();
         try (FileInputStream stream = new FileInputStream(new File(cacheDir, "cache.properties"))) {
            properties.load(stream);
         }

         // A cache written for a different key, or one without a key property, is rejected.
         if (!Objects.equals(properties.getProperty("key"), key)) {
            throw new IllegalStateException("Check failed.");
         }

         ArrayList<String> names = new ArrayList<>();
         for (String name : properties.stringPropertyNames()) {
            if (name.startsWith("file.")) {
               names.add(name);
            }
         }

         // The cache must list both luna_pinyin binaries; a cache that lists only other files
         // fails.
         if (!names.contains("file.luna_pinyin.table.bin") || !names.contains("file.luna_pinyin.prism.bin")) {
            throw new IllegalStateException("Check failed.");
         }

         int size = names.size();
         for (int i = 0; i < size; i++) {
            String name = names.get(i);
            String fileName = t0.j_2.C0(name, "file.");
            // A name with a path separator, or one that isCacheableFile refuses, is rejected, so
            // each entry can only name a file directly inside cacheDir that also matches
            // writeCache's filter.
            if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0 || !isCacheableFile(fileName)) {
               throw new IllegalStateException("Check failed.");
            }

            // The file is hashed again now and compared with the stored string, so any change to a
            // file after writeCache makes the whole cache invalid.
            if (!fileSha256(new File(cacheDir, fileName)).equals(properties.getProperty(name))) {
               throw new IllegalStateException("Check failed.");
            }
         }

         // The returned properties still hold the key and the state.* entries that writeCache
         // stored; those entries are not checked here.
         return properties;
      } catch (Throwable e) {
         return null;
      }
   }

   // Rebuilds the URI for display; query parts are rewritten and the fragment is masked.
   public static String redactUrl(URI uri) {
      String host = uri.getHost();
      if (host == null) {
         host = "";
      }

      // getPort returns -1 when the URI has no port, so the port part is left out in that case.
      String port = uri.getPort() > 0 ? ":" + uri.getPort() : "";
      String rawPath = uri.getRawPath();
      String path = "/";
      if (rawPath != null) {
         path = t0.j_2.v0(rawPath) ? "/" : rawPath;
      }

      String rawQuery = uri.getRawQuery();
      String query = "";
      if (rawQuery != null && rawQuery.length() > 0) {
         // Each '&'-separated part goes through TextTransforms(19) and the parts are rejoined with
         // '&'.
         query = "?".concat(Y.m_2.p0(t0.j_2.G0(rawQuery, new char[]{'&'}), "&", null, new TextTransforms(19), 30));
      }

      String rawFragment = uri.getRawFragment();
      return "https://" + host + port + path + query
              + (rawFragment != null && rawFragment.length() > 0 ? "#***" : "");
   }

   // Copies the cacheable files into a temporary directory with their checksums, then swaps it in.
   public static void writeCache(File cacheDir, File sourceDir, String key, LinkedHashMap state) throws IOException,
           NoSuchAlgorithmException {
      // The temporary directory is a sibling of cacheDir, so the later renameTo stays inside the
      // same parent directory.
      File tmpDir = new File(cacheDir.getParentFile(), cacheDir.getName() + ".tmp");
      i0.m_2.Q(tmpDir);
      // mkdirs returns false when the directory already exists, so this check fails if a tmpDir is
      // still present after the call above.
      if (!tmpDir.mkdirs()) {
         throw new IllegalStateException("Check failed.");
      }

      try {
         Properties properties = new Properties();
         properties.setProperty("key", key);
         // The state entries get a "state." prefix, so they can't clash with "key" or the "file."
         // names. A key or value that is not a String throws ClassCastException.
         for (Map.Entry entry : (Set<Map.Entry>) state.entrySet()) {
            properties.setProperty("state." + (String) entry.getKey(), (String) entry.getValue());
         }

         // listFiles returns null when sourceDir is not a readable directory; the empty array then
         // leads to the required-file check failing below.
         File[] files = sourceDir.listFiles();
         if (files == null) {
            files = new File[0];
         }

         ArrayList<File> cacheable = new ArrayList<>();
         for (File file : files) {
            // Only regular files whose names pass isCacheableFile are copied; subdirectories and
            // other files are skipped.
            if (file.isFile() && isCacheableFile(file.getName())) {
               cacheable.add(file);
            }
         }

         int size = cacheable.size();
         for (int i = 0; i < size; i++) {
            File source = cacheable.get(i);
            File target = new File(tmpDir, source.getName());
            i0.m_2.P(source, target, 6);
            // The checksum is taken from the copy in tmpDir, which is the file loadVerifiedCache
            // will hash after the rename.
            properties.setProperty("file." + source.getName(), fileSha256(target));
         }

         if (!properties.containsKey("file.luna_pinyin.table.bin")) {
            throw new IllegalStateException("Check failed.");
         }

         if (!properties.containsKey("file.luna_pinyin.prism.bin")) {
            throw new IllegalStateException("Check failed.");
         }

         // cache.properties is written only after every file has been copied and hashed, and after
         // the required-file checks have passed.
         try (FileOutputStream stream = new FileOutputStream(new File(tmpDir, "cache.properties"))) {
            properties.store(stream, null);
         }

         if (!i0.m_2.Q(cacheDir)) {
            throw new IllegalStateException("Check failed.");
         }

         // The rename is the step that makes the new cache visible; before it, the result of
         // i0.m_2.Q(cacheDir) must be true.
         if (!tmpDir.renameTo(cacheDir)) {
            throw new IllegalStateException("Check failed.");
         }
      } catch (Throwable e) {
         i0.m_2.Q(tmpDir);
         throw e;
      }

      i0.m_2.Q(tmpDir);
   }

   /**
    * encode runs a FieldsWriter built from value and tag against a fresh ProtoWriter, and
    * encodeAsField1 then nests those bytes as field 1 of an outer message.
    */
   public static byte[] encodeWrapped(long value, int tag) {
      return encodeAsField1(encode(new FieldsWriter(value, tag, 0)));
   }

   /**
    * The file is read in 64 KiB chunks, so large dictionary files are never held in memory at
    * once. The loop ends when read returns -1.
    */
   public static String fileSha256(File file) throws IOException, NoSuchAlgorithmException {
      try (FileInputStream stream = new FileInputStream(file)) {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         byte[] buffer = new byte[65536];
         while (true) {
            int read = stream.read(buffer);
            if (read < 0) {
               break;
            }

            digest.update(buffer, 0, read);
         }

         return Y.j_2.a0(digest.digest(), new TextLambda(23));
      }
   }

   /**
    * Any checked exception from the digest lookup is rethrown unchanged through sneakyThrow, so
    * this method declares no checked exceptions.
    */
   public static String bytesSha256(byte[] bytes) {
      try {
         byte[] hash = MessageDigest.getInstance("SHA-256").digest(bytes);
         return Y.j_2.a0(hash, new TextTransforms(18));
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * The okio sink over the socket's output stream is passed through the sink method of a u_2
    * built from the same socket. getOutputStream throws IOException if the socket is closed or not
    * connected.
    */
   public static final okio.Sink socketSink(Socket socket) throws IOException {
      u_2 timeout = new u_2(socket);
      OutputStream outputStream = socket.getOutputStream();
      okio.Sink sink = okio.Okio.sink(outputStream);
      return timeout.sink(sink);
   }

   /**
    * This mirrors socketSink on the input side: the okio source is wrapped by a u_2 made from the
    * same socket.
    */
   public static final okio.Source socketSource(Socket socket) throws IOException {
      u_2 timeout = new u_2(socket);
      InputStream inputStream = socket.getInputStream();
      okio.Source source = okio.Okio.source(inputStream);
      return timeout.source(source);
   }

   /**
    * startForegroundService exists from API 26. Any failure here is only logged as a warning, so
    * the caller goes on without the guard service.
    */
   public static void startCompileGuard(Context context) {
      try {
         context.startForegroundService(new Intent(context, CompileGuardService.class));
      } catch (Throwable e) {
         Log.w("QuickReplyBaseDict", "compile guard: " + e.getMessage());
      }
   }

   /**
    * Failures while stopping are swallowed entirely, so this call never throws.
    */
   public static void stopCompileGuard(Context context) {
      try {
         context.stopService(new Intent(context, CompileGuardService.class));
      } catch (Throwable e) {
      }
   }

   /**
    * Each of the four model file paths comes from asrModelPath, which puts it under "asr-model/"
    * of the given location; bpeVocab is passed straight into the model config.
    */
   public static final OnlineRecognizerConfig recognizerConfig(ModelLocation location, String bpeVocab) {
      return new OnlineRecognizerConfig(new FeatureConfig(16000, 80, 0.0F, 4, null),
              new OnlineModelConfig(new OnlineTransducerModelConfig(asrModelPath(location, "encoder.int8.onnx"),
              asrModelPath(location, "decoder.onnx"), asrModelPath(location, "joiner.int8.onnx"), null, 8, null),
              null, null, null, null, asrModelPath(location, "tokens.txt"), 1, false, "cpu", "zipformer",
              "cjkchar+bpe", bpeVocab, 158, null), null, null, null,
              new EndpointConfig(new EndpointRule(false, 2.4F, 0.0F), new EndpointRule(true, 1.2F, 0.0F),
              new EndpointRule(false, 0.0F, 20.0F)), true, "modified_beam_search", 16, null, 5.0F, null, null, 0.0F,
              14876, null);
   }

   /**
    * For a RootDirectory whose path is /data/m, "tokens.txt" becomes /data/m/asr-model/tokens.txt;
    * for a DefaultInstance it stays asr-model/tokens.txt.
    */
   public static final String asrModelPath(ModelLocation location, String name) {
      return resolvePath(location, "asr-model/".concat(name));
   }

   /**
    * Only an exact "en" from resolveLanguage picks the English text; every other value, "en-US"
    * included, gives the zh text.
    */
   public static final String localize(Context context, String zh, String en) {
      if (UiLanguage.resolveLanguage(context).equals("en")) {
         return en;
      }

      return zh;
   }

   // Replaces the text of the item with the given id, dropping other items with the same text.
   public static ArrayList replaceItemText(ArrayList items, String id, String text, String label, int kind) {
      String trimmed = t0.j_2.P0(text).toString();
      // It returns null when the text is empty, when the list is empty, or when no item has the
      // id; the text is compared after the t0.j_2.P0 call.
      if (trimmed.length() != 0 && !items.isEmpty()) {
         int size = items.size();
         for (int i = 0; i < size; i++) {
            if (Objects.equals(((PanelItem) items.get(i)).id, id)) {
               ArrayList others = new ArrayList<>();
               int othersCount = items.size();
               for (int j = 0; j < othersCount; j++) {
                  PanelItem item = (PanelItem) items.get(j);
                  // others leaves out the edited item and every item whose text equals the new
                  // text, so editing an item into a duplicate merges the two.
                  if (!Objects.equals(item.id, id) && !Objects.equals(item.text, trimmed)) {
                     others.add(item);
                  }
               }

               int count = items.size();
               for (int j = 0; j < count; j++) {
                  PanelItem item = (PanelItem) items.get(j);
                  if (Objects.equals(item.id, id)) {
                     int position = 0;
                     int searchCount = items.size();
                     for (int k = 0; k < searchCount; k++) {
                        PanelItem candidate = (PanelItem) items.get(k);
                        if (Objects.equals(candidate.id, id)) {
                           break;
                        }

                        if (!Objects.equals(candidate.text, trimmed)) {
                           position++;
                        }
                     }

                     // The position counts only the kept items before the edited one, because
                     // removing duplicates can shrink the list; it is also clamped. For example,
                     // [dup, b, edited] gives others [b] and position 1, giving [b, edited'].
                     if (position > others.size()) {
                        position = others.size();
                     }

                     return Y.m_2.r0(Y.m_2.s0(others.subList(0, position), PanelItem.copy(item, trimmed, label, kind, 3)),
                             others.subList(position, others.size()));
                  }
               }

               throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
         }
      }

      return null;
   }

   public static void addSuppressed(Throwable e, Throwable exception) {
      try {
         if (e != exception) {
            Integer apiVersion = g0.a_2.a;
            if (apiVersion != null && apiVersion.intValue() < 19) {
               Method method = f0.a_2.a;
               if (method != null) {
                  method.invoke(e, exception);
                  return;
               }
            } else {
               e.addSuppressed(exception);
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Bounds are not checked: callers must keep both offset ranges inside their arrays, or an
    * ArrayIndexOutOfBoundsException is thrown. A byteCount of 0 returns true.
    */
   public static final boolean rangeEquals(int aOffset, int bOffset, int byteCount, byte[] a, byte[] b) {
      for (int i = 0; i < byteCount; i++) {
         if (a[i + aOffset] != b[i + bOffset]) {
            return false;
         }
      }

      return true;
   }

   public static void beginTraceSection(String sectionName) {
      // Trace.beginSection throws IllegalArgumentException for names longer than 127 characters,
      // so a 200-character name is cut to its first 127.
      Trace.beginSection(sectionName.length() > 127 ? sectionName.substring(0, 127) : sectionName);
   }

   public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
      // OR-ing the two values has its sign bit set when either one is negative, so one test covers
      // both. Writing size - offset avoids the overflow that offset + byteCount could cause. For
      // example, size 10, offset 4 and byteCount 7 give 6 < 7, which throws.
      if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
         throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
      }
   }

   public static byte[] encodeAsField1(byte[] bytes) {
      ProtoWriter writer = new ProtoWriter();
      writer.writeBytes(1, bytes);
      return writer.buffer.toByteArray();
   }

   // Applies the built-in "deep-sea" skin once, but only while the look settings are still at their defaults.
   public static void applyFactorySkin(ContextWrapper wrapper) {
      // Mode 0 is Context.MODE_PRIVATE.
      SharedPreferences sharedPreferences = wrapper.getSharedPreferences("quickreply_keyboard", 0);
      // Once the flag is set, this method returns at once on every later call.
      if (sharedPreferences.getBoolean("factory_skin_v1", false)) {
         return;
      }

      HashMap map = new HashMap<>();
      Map<String, ?> all = sharedPreferences.getAll();
      for (Map.Entry<String, ?> entry : all.entrySet()) {
         map.put(entry.getKey(), entry.getValue());
      }

      // An explicit builtin_skin, or any look setting that differs from its default in the chain
      // below, means the user has already picked a look.
      if (!map.containsKey("builtin_skin")) {
         Object presetValue = map.get("theme_preset");
         String themePreset = presetValue instanceof String ? (String) presetValue : null;
         if (themePreset == null || themePreset.equals("classic")) {
            Integer themeHue = intPref(map, "theme_hue");
            if (themeHue == null || themeHue.intValue() == -1) {
               Integer themeSat = intPref(map, "theme_sat");
               if (themeSat == null || themeSat.intValue() == 100) {
                  Integer themeL = intPref(map, "theme_l");
                  if (themeL == null || themeL.intValue() == 0) {
                     Integer keyHue = intPref(map, "key_hue");
                     if (keyHue == null || keyHue.intValue() == -1) {
                        Integer keySat = intPref(map, "key_sat");
                        // For key_sat and key_l, -1 is accepted as well as the plain default, so
                        // both stored forms count as untouched.
                        if (keySat == null || keySat.intValue() == -1 || keySat.intValue() == 100) {
                           Integer keyL = intPref(map, "key_l");
                           if (keyL == null || keyL.intValue() == -1 || keyL.intValue() == 0) {
                              Integer keyOpacity = intPref(map, "key_opacity");
                              if (keyOpacity == null || keyOpacity.intValue() == 100) {
                                 Integer candidateFont = intPref(map, "candidate_font");
                                 if (candidateFont == null || candidateFont.intValue() == 100) {
                                    Integer keycapFont = intPref(map, "keycap_font");
                                    if (keycapFont == null || keycapFont.intValue() == 100) {
                                       Integer preeditFont = intPref(map, "preedit_font");
                                       if (preeditFont == null || preeditFont.intValue() == 0) {
                                          Object modeValue = map.get("theme_mode");
                                          String themeMode = modeValue instanceof String ? (String) modeValue : null;
                                          if ((themeMode == null || themeMode.equals("auto"))
                                                  && !map.containsKey("key_skin_json")
                                                  && !map.containsKey("key_layout_json")
                                                  && !map.containsKey("letter_bg_version")
                                                  && !map.containsKey("letter_bg_fit")
                                                  && !map.containsKey("bg_image_light_src")
                                                  && !map.containsKey("bg_image_dark_src")) {
                                             Object effectValue = map.get("key_press_effect");
                                             String keyPressEffect = effectValue instanceof String ? (String) effectValue : null;
                                             // An empty press-effect string counts as the default,
                                             // the same as a missing one.
                                             if (keyPressEffect == null || keyPressEffect.length() <= 0) {
                                                app.skin.ImportResult result = BuiltinSkins.loadBuiltinSkin(wrapper, "deep-sea");
                                                // The flag is set only after a successful import.
                                                // After a failure it stays unset, so the next call
                                                // tries again.
                                                if (result instanceof ImportSuccess) {
                                                   sharedPreferences.edit()
                                                           .putBoolean("factory_skin_v1", true).apply();
                                                   return;
                                                }

                                                DebugLog.log("skin", "factoryDefault failed=" + result);
                                                return;
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // When a setting was customised, the flag is set without applying the skin, so the user's
      // look is never overwritten later.
      sharedPreferences.edit().putBoolean("factory_skin_v1", true).apply();
   }

   public static void initRimeGlobal(Context context) {
      try {
         // The check and the update of globalInitialized both happen under RimeEngine.lock, so
         // concurrent callers can't start the native init twice.
         synchronized (RimeEngine.lock) {
            if (!RimeEngine.globalInitialized) {
               Log.i("QuickReplyEngine", "rime global init: verifyGroup");
               File sharedDir = DictionaryLocator.locateDataDir(context, "rime");
               if (sharedDir == null) {
                  // The locator's dataMismatch flag decides which status is reported when no data
                  // directory is found.
                  throw new EngineError(DictionaryLocator.dataMismatch
                          ? EngineStatus.ENGINE_DATA_MISMATCH : EngineStatus.ENGINE_INIT_FAILED);
               }

               File userDir = new File(context.getFilesDir(), "rime-user");
               // The mkdirs results are not checked; existing directories are fine, and native
               // init gets the paths either way.
               userDir.mkdirs();
               File stagingDir = new File(userDir, "build");
               stagingDir.mkdirs();
               String userPath = userDir.getPath();
               String stagingPath = stagingDir.getPath();
               Log.i("QuickReplyEngine",
                       "rime global init: rimeInitialize shared=" + sharedDir + " user=" + userPath + " staging=" + stagingPath);
               long startTime = SystemClock.elapsedRealtime();
               String sharedPath = new File(sharedDir, "rime").getPath();
               String userDataPath = userDir.getPath();
               if (!NativeSmoke.rimeInitialize(sharedPath, userDataPath, stagingDir.getPath())) {
                  throw new EngineError(EngineStatus.ENGINE_INIT_FAILED);
               }

               Log.i("QuickReplyEngine",
                       "rime global init done in " + (SystemClock.elapsedRealtime() - startTime) + "ms");
               // The flag is set only after rimeInitialize succeeds, so a failed attempt leaves it
               // false and the next call tries again.
               RimeEngine.globalInitialized = true;
            }
         }
      } catch (Throwable e) {
         // EngineError and any other throwable leave unchanged through sneakyThrow, without being
         // wrapped.
         throw sneakyThrow(e);
      }
   }

   // Puts a space between two recognized segments when both sides are ASCII letters or digits.
   public static String joinSegments(String previousFinal, String nextSegment) {
      // For example, "hello" and "world" give " world", while a segment ending in a CJK character
      // gives "world" unchanged; an empty side also returns nextSegment as it is.
      if (previousFinal.length() == 0 || nextSegment.length() == 0
              || !isAsciiAlnum(previousFinal.charAt(previousFinal.length() - 1))
              || !isAsciiAlnum(nextSegment.charAt(0))) {
         return nextSegment;
      }

      return " ".concat(nextSegment);
   }

   public static float getDistance(EdgeEffect effect) {
      // EdgeEffect.getDistance exists only from API 31, so older versions report 0.
      if (Build.VERSION.SDK_INT >= 31) {
         return effect.getDistance();
      }

      return 0.0F;
   }

   // Puts the text first, keeping at most maxItems entries and 57344 bytes of UTF-8 text in total.
   public static ArrayList pushHistory(ArrayList items, String text, String id, long time, int maxItems) {
      // An empty text, or a single text whose encoded size is over the limit, returns null and
      // leaves the list unchanged.
      if (text.length() != 0) {
         byte[] bytes = text.getBytes(t0.a_2.a);
         if (bytes.length <= 57344) {
            ArrayList others = new ArrayList<>();
            int size = items.size();
            for (int i = 0; i < size; i++) {
               Object item = items.get(i);
               // Older items with the same text are dropped, so pushing an existing text moves it
               // to the front with the new id and time.
               if (!Objects.equals(((PanelItem) item).text, text)) {
                  others.add(item);
               }
            }

            ArrayList result = new ArrayList<>(others.size() + 1);
            result.add(new PanelItem(id, time, text, null, 24, 0));
            result.addAll(others);
            // Entries are dropped from the end one by one, and the total is counted again each
            // pass, until both the count limit and the byte limit are met. With maxItems 3 and
            // four older items, the new item plus the first two remain.
            while (true) {
               if (result.size() <= maxItems) {
                  int totalBytes = 0;
                  int count = result.size();
                  for (int i = 0; i < count; i++) {
                     String itemText = ((PanelItem) result.get(i)).text;
                     totalBytes += itemText.getBytes(t0.a_2.a).length;
                  }

                  if (totalBytes <= 57344) {
                     return result;
                  }
               }

               // This is reached only when maxItems is below 1, since the new item alone already
               // fits the byte limit; the result is then null.
               if (result.size() == 1) {
                  return null;
               }

               result.remove(result.size() - 1);
            }
         }
      }

      return null;
   }

   public static Long findFieldOneValue(List fields) {
      // The first field numbered 1 wins; null means none was found. A non-ProtoField element
      // throws ClassCastException.
      for (Object field : fields) {
         if (((ProtoField) field).number == 1) {
            return ((ProtoField) field).value;
         }
      }

      return null;
   }

   public static final boolean isGetsocknameError(AssertionError e) {
      // True only when the error has a cause and a non-null message that contains the text; a null
      // message gives false.
      if (e.getCause() != null) {
         String message = e.getMessage();
         if (message != null ? message.contains("getsockname failed") : false) {
            return true;
         }
      }

      return false;
   }

   public static boolean isAsciiAlnum(char c) {
      // '{', '[' and ':' are the characters just after 'z', 'Z' and '9', so the three ranges are
      // a-z, A-Z and 0-9.
      return 'a' <= c && c < '{' || 'A' <= c && c < '[' || '0' <= c && c < ':';
   }

   public static boolean isTraceEnabled() {
      if (Build.VERSION.SDK_INT >= 29) {
         return Trace.isEnabled();
      }

      try {
         // Below API 29, Trace.isEnabled does not exist, so TRACE_TAG_APP and isTagEnabled are
         // looked up by reflection and cached in the static fields.
         if (isTagEnabledMethod == null) {
            traceTagValue = Trace.class.getField("TRACE_TAG_APP").getLong(null);
            isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
         }

         return (Boolean) isTagEnabledMethod.invoke(null, traceTagValue);
      } catch (Exception e) {
         // An exception thrown inside isTagEnabled is rethrown as is when it is a
         // RuntimeException, and wrapped otherwise. Lookup failures are logged and return false,
         // and the lookup is tried again on the next call while isTagEnabledMethod stays null.
         if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
               throw (RuntimeException) cause;
            }

            throw new RuntimeException(cause);
         }

         Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
         return false;
      }
   }

   public static final Integer intPref(HashMap map, String key) {
      Object value = map.get(key);
      // Values that are not numbers, such as a String "5", give null; a Long or Float is cut to
      // int by intValue.
      Number number = value instanceof Number ? (Number) value : null;
      if (number != null) {
         return number.intValue();
      }

      return null;
   }

   public static boolean isMobileNumber(String number) throws IOException {
      String digits = normalizePhone(number);
      // For example, "+86 100-0000-0000" gives the 13 digits "8610000000000", which normalizePhone
      // cuts to "10000000000"; that has 11 digits and starts with 1, so the result is true.
      return digits.length() == 11 && digits.startsWith("1");
   }

   public static String maskMobileNumber(String number) throws IOException {
      String digits = normalizePhone(number);
      if (!isMobileNumber(digits)) {
         // A number that is not a mobile number is returned exactly as given, formatting included.
         return number;
      }

      // Only the normalized digits are kept: "10000000000" becomes "100****0000", with 4 digits
      // left after index 7 and any spaces or dashes dropped.
      String head = digits.substring(0, 3);
      String tail = digits.substring(7);
      return head + "****" + tail;
   }

   public static byte[] encode(Function1 function) {
      ProtoWriter writer = new ProtoWriter();
      // The function writes into the fresh writer; its return value is ignored.
      function.invoke(writer);
      return writer.buffer.toByteArray();
   }

   // Returns the value if it is a non-negative Integer or Long below 2^53, else null.
   public static Long toSafeLong(Object value) {
      Long result;
      if (value instanceof Integer) {
         result = (long) ((Number) value).intValue();
      } else if (value instanceof Long) {
         result = (Long) value;
      } else {
         result = null;
      }

      if (result != null) {
         long longValue = result.longValue();
         // The upper bound is exclusive, so 2^53 itself and -1 both give null.
         if (0L <= longValue && longValue < 9007199254740992L) {
            return result;
         }
      }

      return null;
   }

   // Returns the value if it is a non-negative Integer or Long below 2^53, else null.
   public static Long readSafeLong(Object value) {
      Long result;
      // Other Number types, such as Short, Double or BigInteger, give null even when the value is
      // in range.
      if (value instanceof Integer) {
         result = (long) ((Number) value).intValue();
      } else if (value instanceof Long) {
         result = (Long) value;
      } else {
         result = null;
      }

      if (result != null) {
         long longValue = result.longValue();
         if (0L <= longValue && longValue < 9007199254740992L) {
            return result;
         }
      }

      return null;
   }

   // Returns the value if it is a non-negative Integer or Long below 2^53, else null.
   public static Long parseSafeLong(Object value) {
      Long result;
      if (value instanceof Integer) {
         result = (long) ((Number) value).intValue();
      } else if (value instanceof Long) {
         result = (Long) value;
      } else {
         result = null;
      }

      // An Integer always falls below the upper bound, so for Integers only negative values give
      // null.
      if (result != null) {
         long longValue = result.longValue();
         if (0L <= longValue && longValue < 9007199254740992L) {
            return result;
         }
      }

      return null;
   }

   public static final String modelBaseUrl(String modelId) {
      // The server base comes from the quickreply.server system property, with a built-in default.
      // If the t0.j_2.S0 result with '/' is empty, no URL is built and "" is returned; otherwise
      // "/models/<id>/" is appended.
      if (t0.j_2.S0(System.getProperty("quickreply.server", "http://203.0.113.10"), '/').length() == 0) {
         return "";
      }

      return t0.j_2.S0(System.getProperty("quickreply.server", "http://203.0.113.10"), '/') + "/models/" + modelId + "/";
   }

   // Keeps only the digits and drops a leading "86" country code from 13-digit numbers.
   public static String normalizePhone(String input) throws IOException {
      StringBuilder builder = new StringBuilder();
      int length = input.length();
      for (int i = 0; i < length; i++) {
         char charAt = input.charAt(i);
         // Character.isDigit also accepts non-ASCII digits, such as fullwidth ones, and those are
         // kept as they are.
         if (Character.isDigit(charAt)) {
            builder.append(charAt);
         }
      }

      String digits = builder.toString();
      // Only a 13-digit string starting with "86" loses its prefix; a 12-digit "86..." is left
      // whole.
      if (digits.length() == 13 && digits.startsWith("86")) {
         digits = digits.substring(2);
      }

      return digits;
   }

   public static float onPullDistance(EdgeEffect effect, float deltaDistance, float displacement) {
      // Before API 31, onPull has no return value, so the whole delta is reported as consumed.
      if (Build.VERSION.SDK_INT >= 31) {
         return effect.onPullDistance(deltaDistance, displacement);
      }

      effect.onPull(deltaDistance, displacement);
      return deltaDistance;
   }

   public static boolean isCacheableFile(String name) {
      // For example, "luna_pinyin.table.bin" and "double_pinyin.schema.yaml" pass, while
      // "luna_pinyin.dict.yaml" fails. "ziranma_double_pinyin" is listed separately because it
      // does not start with "double_pinyin".
      return (name.startsWith("luna_pinyin") || name.startsWith("double_pinyin")
              || name.startsWith("ziranma_double_pinyin")) && (name.endsWith(".bin") || name.endsWith(".schema.yaml"));
   }

   public abstract void setEnabled(boolean enabled);

   public abstract void setAllCaps(boolean allCaps);

   public abstract InputFilter[] getFilters(InputFilter[] filters);

   /**
    * The cast to the type parameter is erased, so any throwable, checked or not, is thrown
    * unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(e)", which
    * tells the compiler that control ends there.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

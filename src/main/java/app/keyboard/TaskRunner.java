/*
 * Groups small jobs behind one callback type, where kind chooses the job and the single arg
 * supplies its input. The jobs are: finishing a recording session, cancelling a scheduled future,
 * closing an ONNX Runtime session, returning a fixed string, fetching the AI config, opening the
 * member preferences, loading the phrase-initials asset into a map, and, for any other kind,
 * reporting an activity as fully drawn. The AI config job shares cachedAiConfig with other callers
 * under the MemberManager lock and also updates the static AiConfigCache.cached.
 */
package app.keyboard;

import ai.onnxruntime.OrtSession;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import androidx.activity.ComponentActivity;

import app.auth.AccountSession;
import app.auth.AiConfig;
import app.auth.AiConfigCache;
import app.auth.ApiClient;
import app.auth.ApiResponse;
import app.auth.MemberManager;
import app.auth.QuickReplyStore;
import app.auth.ViewState;
import app.dict2.TextTransforms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONObject;

/** Several small tasks in one class; {@link #kind} picks the one that runs. */
public final class TaskRunner implements l0.a_2 {
  public final int kind;

  /**
   * Holds the one input of the chosen branch and is cast to the type that branch expects.
   */
  public final Object arg;

  public TaskRunner(int kind, Object arg) {
    this.kind = kind;
    this.arg = arg;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: {
    final RecordingSession session = (RecordingSession) arg;
    // A stopped or cancelled session returns quietly; only a session that is already finishing is
    // treated as an error.
    if (session.stopped.get() || session.cancelled.get()) {
      return Unit.INSTANCE;
    }
    if (session.finishing.get()) {
      throw new IllegalStateException("Check failed.");
    }
    session.finishRecording();
    return Unit.INSTANCE;
  }
      // cancel(false) does not interrupt a run already in progress; it only prevents runs that
      // have not started yet.
      case 1: {
    ((ScheduledFuture<?>) arg).cancel(false);
    return Unit.INSTANCE;
  }
      case 2: {
    final InkRecognizer recognizer = (InkRecognizer) arg;
    // Close failures are swallowed and session is cleared either way, so a second call finds null
    // and skips close.
    try {
      OrtSession session = recognizer.session;
      if (session != null) {
        session.close();
      }
    } catch (Throwable ignored) {
    }
    recognizer.session = null;
    return Unit.INSTANCE;
  }
      case 3: {
    return (String) arg;
  }
      case 4: {
        // Fetches the AI config off the main thread; a result is reused for
        // one minute, and the last good config serves when the fetch fails.
        final MemberManager manager = ((ViewState) arg).holder.memberManager;
        // This is checked before any cache or network work, since the request below blocks.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
          throw new IllegalStateException("aiConfigBlocking must run off the main thread");
        }
        final long now = SystemClock.elapsedRealtime();
        synchronized (manager) {
          final Pair<?, ?> cached = manager.cachedAiConfig;
          // This is elapsed realtime since the cached pair's timestamp. For example, with a pair
          // cached at 100000 ms, 159999 gives 59999, which is under 60000 and reused, while 160000
          // forces a refetch.
          if (cached != null && now - ((Number) cached.getFirst()).longValue() < 60000L) {
            return (AiConfig) cached.getSecond();
          }
        }
        final AccountSession session;
        // The session is read under the same lock as the cache; the network request below runs
        // without holding it.
        synchronized (manager) {
          session = manager.session;
        }
        AiConfig config = null;
        // Without a session nothing is fetched and cachedAiConfig is not written, so the next call
        // checks the session again.
        if (session == null) {
          config = AiConfigCache.cached;
        } else {
          ApiResponse response;
          try {
            // Any exception from the request is handled like a failed response, falling back to
            // the last good config.
            response = ApiClient.request(manager.config, "/v1/ai/config", null, session.sessionToken, null, 26);
          } catch (Throwable e) {
            response = null;
          }
          if (response != null && response.isOk()) {
            final JSONObject object = response.isOk() ? response.body.optJSONObject("ai") : null;
            // An OK response without an "ai" object clears the shared cache and returns null.
            if (object == null) {
              AiConfigCache.cached = null;
            } else {
              AiConfig parsed;
              try {
                parsed = AiConfigCache.parse(object);
              } catch (Throwable e) {
                parsed = null;
              }
              // A parse failure keeps the previous good config instead of clearing it.
              if (parsed == null) {
                config = AiConfigCache.cached;
              } else {
                AiConfigCache.cached = parsed;
                config = parsed;
              }
            }
          } else {
            config = AiConfigCache.cached;
          }
          synchronized (manager) {
            // The timestamp is taken after the fetch, so the one-minute window starts when the
            // result arrived; a null result is cached too.
            manager.cachedAiConfig = new Pair<>(SystemClock.elapsedRealtime(), config);
          }
        }
        return config;
      }
      case 5: {
    return ((MemberManager) arg).context.getSharedPreferences("quickreply_member", 0);
  }
      case 6: {
        // Reads the phrase-initials table; lines that map to no pair are skipped.
        try {
          final InputStream stream =
              ((Context) ((QuickReplyStore) arg).appContext).getAssets().open("phrase-initials.tsv");
          try (BufferedReader reader =
              new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192)) {
            final TextTransforms parseLine = new TextTransforms(15);
            // LinkedHashMap keeps file order, and a repeated key keeps the value from its last
            // line.
            final Map<Object, Object> map = new LinkedHashMap<>();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
              final app.result.Pair pair = (app.result.Pair) parseLine.invoke(line);
              if (pair != null) {
                map.put(pair.getFirst(), pair.getSecond());
              }
            }
            // Zero or one entries come back as read-only maps, while two or more return this
            // mutable LinkedHashMap itself.
            switch (map.size()) {
              case 0:
                return MapsKt.emptyMap();
              case 1: {
                final Map.Entry<Object, Object> entry = map.entrySet().iterator().next();
                return Collections.singletonMap(entry.getKey(), entry.getValue());
              }
              default:
                return map;
            }
          }
        } catch (IOException e) {
          // An IOException from opening or reading escapes unchecked, after try-with-resources has
          // closed the reader.
          throw sneakyThrow(e);
        }
      }
      // Any other kind treats arg as an activity; this is the only branch that returns null rather
      // than a value or Unit.
      default: {
        ((ComponentActivity) arg).reportFullyDrawn();
        return null;
      }
    }
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original exception is thrown unchanged; the RuntimeException
    // return type lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }

}

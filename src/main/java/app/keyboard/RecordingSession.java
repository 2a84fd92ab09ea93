/*
 * Runs voice input and the keyboard's speech-model downloads on one single-thread executor, so a
 * load, a recording, a download, an idle unload and the teardown never overlap. start queues the
 * work, loadModel rebuilds the OnlineRecognizer only when modelKey changed or the SpeedTester
 * marks it dirty, and record decodes chunks taken from a ShortBlockingQueue that a capture thread
 * fills. Callers on other threads act only through the AtomicBoolean flags (cancel,
 * stopSessionLocked, close), which the running loop checks between chunks. Text always reaches the
 * service through runOnMainThread.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioRecord;

import app.dict.DictSupport;
import app.dict.SpeechHotwordUtilsKt;

import callbacks.InsetsListener;

import com.k2fsa.sherpa.onnx.OnlineRecognizer;
import com.k2fsa.sherpa.onnx.OnlineStream;
import com.quickreply.ime.QuickReplyService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import quickreply.post.QuickReplyPostProcessor;

/**
 * The voice engine of the keyboard. start() queues one voice input on the session executor
 * (EngineTask): the streaming model is loaded when it is not yet (or changed), the microphone is
 * read on a capture thread (TaskRunnable kind 0) into a ShortBlockingQueue, and the samples are
 * decoded here; partial text goes to the service as ServiceTextAction kind 1 and each finished
 * utterance, formatted by QuickReplyPostProcessor.formatAsr, as kind 2. A stop request
 * (stopRequested, capturing cleared) ends the capture and finishRecording flushes the rest. Model
 * downloads for the keyboard (submit) run on the same executor.
 */
public final class RecordingSession {
    /**
     * The same rate is given to AudioRecord and to acceptWaveform, so the recognizer is told the
     * true rate of the captured samples.
     */
    public static final int SAMPLE_RATE = 16000;

    public final QuickReplyService service;
    public final Context context;
    public final SharedPreferences prefs;
    public final SpeedTester speedTester;
    public final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * One thread with an unbounded taskQueue runs tasks strictly in submission order; submit looks
     * into taskQueue to tell whether its download is still waiting.
     */
    public final ThreadPoolExecutor executor;
    public final ScheduledExecutorService timer;
    public final IdleTimeout idle;
    public final LevelState levelState;
    public final PreferenceChangeListener prefListener;
    public final AtomicBoolean recording = new AtomicBoolean(false);
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);
    public final AtomicBoolean capturing = new AtomicBoolean(false);
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Claimed with compareAndSet in start so only one voice input can be queued; unloadWhenIdle
     * also skips the unload while it is set.
     */
    public final AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Starts true because no record loop is running; record clears it when capture begins and sets
     * it again in its finally block.
     */
    public final AtomicBoolean stopped = new AtomicBoolean(true);
    public final AtomicBoolean finishing = new AtomicBoolean(false);
    public OnlineRecognizer recognizer;
    public String loadedModelKey;
    public QuickReplyPostProcessor postProcessor;
    public String hotwords = "";
    public OnlineStream stream;
    /**
     * Bumped each time a recognizer is built, so a reader can tell that a reload happened since it
     * last looked.
     */
    public volatile long readyRevision;

    public RecordingSession(QuickReplyService service) {
        this.service = service;
        // Falls back to the service itself when there is no application context.
        this.context = service.getApplicationContext() != null ? service.getApplicationContext() : service;
        this.prefs = context.getSharedPreferences("quickreply_asr", 0);
        this.speedTester = new SpeedTester(context);
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, taskQueue,
                new NamedThreadFactory(1, "quickreply-voice"));
        this.timer = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1, "quickreply-voice-idle"));
        this.idle = new IdleTimeout(new InsetsListener(timer, this::unloadWhenIdle), new TaskRunner(0, this));
        // Idle unloading is off unless the idle_unload preference is set.
        this.idle.enabled = prefs.getBoolean("idle_unload", false);
        this.levelState = new LevelState(service);
        this.prefListener = new PreferenceChangeListener(0, this);
        // Registered for the session's lifetime; releaseResources unregisters it.
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    /** The roles that can be read now (installed or in the assets), with where from. */
    public final AsrModelSnapshot modelRegistry() {
        return speedTester.snapshot();
    }

    /** Identifies what the recognizer is built from; null when the streaming model is missing. */
    public final String modelKey() {
        ModelLocation location = speedTester.findInstalled("asr-streaming");
        if (location == null) {
            return null;
        }
        ModelSpec spec = speedTester.roleLookup().findByRole("asr-streaming");
        // Any change in these parts forces a rebuild: editing the hotwords text from "" to "foo",
        // for instance, yields a different key, and the next loadModel unloads and rebuilds.
        return location + "|" + (spec != null ? spec.version : "") + "|" + speedTester.findInstalled("punctuation")
                + "|" + prefs.getString("hotwords", "");
    }

    /** Queues one voice input; false when the session is closed or one is already queued. */
    public final boolean start() {
        // Two concurrent calls cannot both pass: the loser of compareAndSet returns false.
        if (closed.get() || !busy.compareAndSet(false, true)) {
            return false;
        }
        // Flags left over from the previous input are cleared here, and loading is raised so that
        // a stop or cancel arriving during the model load can still withdraw this start.
        cancelled.set(false);
        stopRequested.set(false);
        loading.set(true);
        try {
            executor.execute(new EngineTask(this, 2));
            return true;
        } catch (RejectedExecutionException e) {
            // Rolled back so that a later start is not refused by a busy flag that no task will
            // ever clear.
            busy.set(false);
            loading.set(false);
            return false;
        }
    }

    /** Drops the running voice input: its remaining text is not delivered. */
    public final void cancel() {
        // Unlike a stop, this sets cancelled, so deliver drops any remaining text and record stops
        // posting partials.
        cancelled.set(true);
        loading.set(false);
        capturing.set(false);
        recording.set(false);
    }

    /** Loads the model when needed and, unless the start was withdrawn meanwhile, records. */
    public final void loadModel() throws Exception {
        // The finally block clears loading even when the model is missing or fails to build.
        try {
            String key = modelKey();
            if (key == null) {
                throw new IllegalStateException(DictSupport.localize(context, "语音模型未安装，请先下载", "The speech model is not installed. Download it first.").toString());
            }
            synchronized (this) {
                // getAndSet consumes the dirty flag, so a single mark causes exactly one rebuild.
                if (recognizer == null || !key.equals(loadedModelKey) || speedTester.dirty.getAndSet(false)) {
                    // The old recognizer is released before the new one is built; the nested call
                    // is allowed because the monitor is reentrant.
                    unloadModel();
                    ModelLocation location = speedTester.findInstalled("asr-streaming");
                    String text = prefs.getString("hotwords", "");
                    String bpeVocab = "";
                    String streamHotwords = "";
                    // Blank hotword text leaves both the BPE vocabulary and the stream hotwords
                    // empty.
                    if (text != null && !text.trim().isEmpty()) {
                        bpeVocab = SpeechHotwordUtilsKt.prepareHotwordVocab(context, location);
                        List lines = SpeechHotwordUtilsKt.parseHotwordLines(Arrays.asList(text.split("\n")));
                        StringBuilder joined = new StringBuilder();
                        TextLambda format = new TextLambda(1);
                        for (Object line : lines) {
                            if (joined.length() > 0) {
                                joined.append('\n');
                            }
                            joined.append(format.invoke(line));
                        }
                        streamHotwords = joined.toString();
                    }
                    // The AssetManager is passed only for models in the app's assets; a model in a
                    // folder gets null.
                    recognizer = new OnlineRecognizer(location instanceof DefaultInstance ? context.getAssets() : null,
                            DictSupport.recognizerConfig(location, bpeVocab));
                    postProcessor = new QuickReplyPostProcessor(context, speedTester.findInstalled("punctuation"));
                    hotwords = streamHotwords;
                    loadedModelKey = key;
                    ModelSpec spec = speedTester.roleLookup().findByRole("asr-streaming");
                    speedTester.activeId = spec != null ? spec.id : null;
                    readyRevision++;
                }
            }
            // Rechecked after the possibly long load, so a stop, cancel or close that arrived
            // meanwhile keeps the microphone off.
            if (loading.get() && !stopRequested.get() && !cancelled.get() && !closed.get()) {
                record();
            }
        } finally {
            loading.set(false);
        }
    }

    final void record() throws InterruptedException {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, 16, 2);
        // Source 6 is VOICE_RECOGNITION, 16 is CHANNEL_IN_MONO, 2 is ENCODING_PCM_16BIT.
        AudioRecord audio = new AudioRecord(6, SAMPLE_RATE, 16, 2, Math.max(minBuffer, 6400) * 2);
        if (audio.getState() != AudioRecord.STATE_INITIALIZED) {
            audio.release();
            // The recorder is released before throwing, so a failed start does not hold on to the
            // microphone.
            throw new IllegalStateException(DictSupport.localize(context, "麦克风无法启动", "The microphone could not start").toString());
        }
        ShortBlockingQueue queue = new ShortBlockingQueue();
        OnlineStream current = recognizer.createStream(hotwords);
        // Kept in the field so that finishRecording can reach the live stream.
        stream = current;
        Thread capture = null;
        try {
            audio.startRecording();
            // All state is set before the capture thread is started.
            stopped.set(false);
            finishing.set(false);
            capturing.set(true);
            recording.set(true);
            service.runOnMainThread(new ServiceAction(12, service));
            capture = new Thread(new TaskRunnable(this, audio, queue, 0), "quickreply-voice-capture");
            capture.start();
            String lastPartial = "";
            while (true) {
                short[] chunk = queue.take();
                // A null chunk ends the loop; take blocks until a chunk or the end arrives.
                if (chunk == null) {
                    break;
                }
                // A stop or cancel only clears recording here: the loop keeps draining until the
                // null chunk, so audio already buffered is still decoded.
                if (!capturing.get() || cancelled.get()) {
                    recording.set(false);
                }
                float[] samples = new float[chunk.length];
                for (int i = 0; i < chunk.length; i++) {
                    // Converts 16-bit PCM to floats in [-1, 1): -32768 becomes -1.0 and 16384
                    // becomes 0.5.
                    samples[i] = chunk[i] / 32768.0F;
                }
                current.acceptWaveform(samples, SAMPLE_RATE);
                while (recognizer.isReady(current)) {
                    recognizer.decode(current);
                }
                String text = recognizer.getText(current);
                // At an endpoint the utterance is delivered and the stream reset. lastPartial is
                // cleared so that the next utterance's first partial is posted even if its text
                // repeats the previous one.
                if (recognizer.isEndpoint(current)) {
                    deliver(text);
                    recognizer.reset(current);
                    lastPartial = "";
                } else if (!text.equals(lastPartial) && !cancelled.get()) {
                    lastPartial = text;
                    service.runOnMainThread(new ServiceTextAction(service, text, 1));
                }
            }
            capture.join(2000);
            new TaskRunner(0, this).invoke();
        } finally {
            // Runs on every exit, including errors: the flags are cleared, a capture thread still
            // alive gets another two seconds, both native objects are released, and the level
            // drops to 0.
            recording.set(false);
            capturing.set(false);
            stopped.set(true);
            if (capture != null && capture.isAlive()) {
                capture.join(2000);
            }
            audio.release();
            current.release();
            stream = null;
            levelState.setValue(0.0F);
        }
    }

    /** Flushes the audio still in the stream and delivers its text. */
    public final void finishRecording() {
        // finishing is set even when no stream exists.
        finishing.set(true);
        OnlineStream current = stream;
        // With no record loop running there is nothing to flush.
        if (current == null || recognizer == null) {
            return;
        }
        // inputFinished marks the end of audio, so the decode loop also processes the tail that is
        // not yet ready.
        current.inputFinished();
        while (recognizer.isReady(current)) {
            recognizer.decode(current);
        }
        deliver(recognizer.getText(current));
    }

    final void deliver(String text) {
        // Cancelled, null or blank text is never delivered.
        if (cancelled.get() || text == null || text.trim().isEmpty()) {
            return;
        }
        // Without a post-processor the text is only trimmed.
        String formatted = postProcessor != null ? postProcessor.formatAsr(text) : text.trim();
        // Removes one trailing full stop, Chinese or ASCII: "好的。" becomes "好的". A lone "." becomes
        // empty and is then skipped.
        if (prefs.getBoolean("strip_final_period", false) && (formatted.endsWith("。") || formatted.endsWith("."))) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        if (!formatted.isEmpty()) {
            service.runOnMainThread(new ServiceTextAction(service, formatted, 2));
        }
    }

    /**
     * Queues a download of the speech models that are missing (asr-streaming first, the others
     * optional) through the connector; false when a download is already running or queued.
     */
    public final Boolean submit(InstallCallback callback, ModelConnector connector, l0.a_2 check) {
        ArrayList<ModelSpec> missing = new ArrayList<>();
        for (String role : AsrModelSnapshot.CAPABILITIES) {
            ModelSpec spec = speedTester.roleLookup().findByRole(role);
            if (spec != null && speedTester.resolve(spec) == null) {
                if (role.equals("asr-streaming")) {
                    // The streaming model goes to the front so that it downloads first.
                    missing.add(0, spec);
                } else {
                    missing.add(spec);
                }
            }
        }
        synchronized (speedTester.lock) {
            Object queued = speedTester.currentTask;
            // Refused when the session is closed, nothing is missing, a download is running, or
            // the previous download is still waiting in taskQueue.
            if (closed.get() || missing.isEmpty() || speedTester.busy || (queued != null && taskQueue.contains(queued))) {
                return Boolean.FALSE;
            }
            final BackgroundTask task = new BackgroundTask(missing, speedTester, callback, connector, check, 0);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // busy is raised only once the task actually runs, and the finally block
                    // clears it even if the download throws.
                    speedTester.busy = true;
                    speedTester.cancelled.set(false);
                    try {
                        task.run();
                    } finally {
                        speedTester.busy = false;
                    }
                }
            };
            // Recorded so that a later submit can find this runnable in taskQueue.
            speedTester.currentTask = run;
            for (ModelSpec spec : missing) {
                speedTester.pending.add(spec.id);
            }
            try {
                executor.execute(run);
            } catch (RejectedExecutionException e) {
                speedTester.currentTask = null;
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }
    }

    /**
     * Synchronized on the same monitor as loadModel's rebuild block, so an unload cannot
     * interleave with a rebuild.
     */
    public final synchronized void unloadModel() {
        if (recognizer != null) {
            recognizer.release();
        }
        recognizer = null;
        loadedModelKey = null;
        postProcessor = null;
        speedTester.activeId = null;
    }

    final void unloadWhenIdle() {
        if (closed.get()) {
            return;
        }
        try {
            // Queued rather than run directly, so the check below happens between tasks and never
            // unloads under a running decode.
            executor.execute(() -> {
                if (!recording.get() && !busy.get()) {
                    unloadModel();
                }
            });
        } catch (RejectedExecutionException ignored) {
        }
    }

    /** Stops the voice input in progress, if any. */
    public final void stopSessionLocked() {
        // A stop sets stopRequested rather than cancelled, so text still in the stream can be
        // delivered.
        stopRequested.set(true);
        loading.set(false);
        capturing.set(false);
        recording.set(false);
    }

    public final void releaseResources() {
        unloadModel();
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        timer.shutdownNow();
    }

    /** Ends the session for good: the teardown runs after the work already queued. */
    public final void close() {
        // compareAndSet makes close run its teardown only once.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        stopSessionLocked();
        try {
            executor.execute(new EngineTask(this, 0));
        } catch (RejectedExecutionException e) {
            // If the executor refuses the teardown task, the resources are released on the
            // caller's thread instead.
            releaseResources();
        }
    }
}

// Replaces sherpa-onnx's OnlineRecognizer (streaming speech recognition; native, not on Maven
// Central). Plain stand-in: recognition itself is not rebuilt. It checks that the model files
// named in the config exist (in the assets when an AssetManager is given, else on disk) and that
// tokens.txt is not empty, then splits the audio into 10 ms frames, tells speech from silence by
// frame energy and applies the config's endpoint rules. It produces no text: getText is always "".
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class OnlineRecognizer {
    // RMS of a 10 ms frame above this counts as speech (about -34 dBFS).
    static final double SPEECH_RMS = 0.02;

    public final OnlineRecognizerConfig config;
    boolean released;

    public OnlineRecognizer(AssetManager assets, OnlineRecognizerConfig config) {
        this.config = config;
        OnlineModelConfig model = config.modelConfig;
        OnlineTransducerModelConfig transducer = model.transducer;
        String[] paths = {transducer.encoder, transducer.decoder, transducer.joiner, model.tokens};
        for (String path : paths) {
            if (size(assets, path) <= 0) {
                throw new IllegalArgumentException("model file missing: " + path);
            }
        }
    }

    static long size(AssetManager assets, String path) {
        if (path == null || path.isEmpty()) {
            return -1;
        }
        if (assets == null) {
            File file = new File(path);
            return file.isFile() ? file.length() : -1;
        }
        try (InputStream in = assets.open(path)) {
            long total = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                total += n;
            }
            return total;
        } catch (IOException e) {
            return -1;
        }
    }

    public OnlineStream createStream(String hotwords) {
        return new OnlineStream(hotwords == null ? "" : hotwords);
    }

    int frameSize(OnlineStream stream) {
        return Math.max(1, stream.sampleRate / 100);
    }

    public boolean isReady(OnlineStream stream) {
        return stream.pending.length >= frameSize(stream) || (stream.finished && stream.pending.length > 0);
    }

    public void decode(OnlineStream stream) {
        int size = frameSize(stream);
        float[] samples = stream.pending;
        int offset = 0;
        while (samples.length - offset >= size || (stream.finished && offset < samples.length)) {
            int end = Math.min(samples.length, offset + size);
            double sum = 0;
            for (int i = offset; i < end; i++) {
                sum += samples[i] * samples[i];
            }
            double rms = Math.sqrt(sum / Math.max(1, end - offset));
            stream.frames++;
            if (rms >= SPEECH_RMS) {
                stream.speechFrames++;
                stream.trailingSilenceFrames = 0;
            } else {
                stream.trailingSilenceFrames++;
            }
            offset = end;
        }
        float[] rest = new float[samples.length - offset];
        System.arraycopy(samples, offset, rest, 0, rest.length);
        stream.pending = rest;
    }

    public boolean isEndpoint(OnlineStream stream) {
        if (!config.enableEndpoint) {
            return false;
        }
        EndpointConfig endpoint = config.endpointConfig;
        boolean speech = stream.speechFrames > 0;
        float silence = stream.trailingSilenceFrames / 100.0F;
        float length = stream.frames / 100.0F;
        return endpoint.rule1.matches(speech, silence, length) || endpoint.rule2.matches(speech, silence, length)
                || endpoint.rule3.matches(speech, silence, length);
    }

    /** The stand-in recognizes nothing, so the text is always empty. */
    public String getText(OnlineStream stream) {
        return "";
    }

    public void reset(OnlineStream stream) {
        stream.frames = 0;
        stream.speechFrames = 0;
        stream.trailingSilenceFrames = 0;
    }

    public void release() {
        released = true;
    }
}

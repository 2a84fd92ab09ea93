// Replaces sherpa-onnx's OnlineStream (not on Maven Central): holds the audio handed to one
// utterance. The stand-in keeps the samples until OnlineRecognizer.decode consumes them.
package com.k2fsa.sherpa.onnx;

public class OnlineStream {
    public final String hotwords;
    float[] pending = new float[0];
    int sampleRate = 16000;
    boolean finished;
    boolean released;
    // Filled by OnlineRecognizer.decode.
    long frames;
    long speechFrames;
    long trailingSilenceFrames;

    public OnlineStream(String hotwords) {
        this.hotwords = hotwords;
    }

    public void acceptWaveform(float[] samples, int sampleRate) {
        if (released) {
            throw new IllegalStateException("stream released");
        }
        this.sampleRate = sampleRate;
        float[] joined = new float[pending.length + samples.length];
        System.arraycopy(pending, 0, joined, 0, pending.length);
        System.arraycopy(samples, 0, joined, pending.length, samples.length);
        pending = joined;
    }

    public void inputFinished() {
        finished = true;
    }

    public void release() {
        released = true;
        pending = new float[0];
    }
}

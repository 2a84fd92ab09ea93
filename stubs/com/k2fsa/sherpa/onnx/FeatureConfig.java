// Replaces sherpa-onnx's FeatureConfig (com.k2fsa.sherpa.onnx, a Kotlin class not on Maven Central):
// a plain stand-in holding the feature settings. The (..., mask, marker) constructor is the form
// the app calls; a set mask bit means the argument at that position takes its default.
package com.k2fsa.sherpa.onnx;

public class FeatureConfig {
    public int sampleRate;
    public int featureDim;
    public float dither;

    public FeatureConfig(int sampleRate, int featureDim, float dither, int mask, Object marker) {
        this.sampleRate = (mask & 1) != 0 ? 16000 : sampleRate;
        this.featureDim = (mask & 2) != 0 ? 80 : featureDim;
        this.dither = (mask & 4) != 0 ? 0.0F : dither;
    }
}

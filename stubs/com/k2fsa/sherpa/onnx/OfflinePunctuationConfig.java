// Replaces sherpa-onnx's OfflinePunctuationConfig (not on Maven Central).
package com.k2fsa.sherpa.onnx;

public class OfflinePunctuationConfig {
    public OfflinePunctuationModelConfig model;

    public OfflinePunctuationConfig(OfflinePunctuationModelConfig model) {
        this.model = model;
    }
}

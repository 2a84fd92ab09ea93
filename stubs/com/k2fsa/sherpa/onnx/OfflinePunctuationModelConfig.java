// Replaces sherpa-onnx's OfflinePunctuationModelConfig (not on Maven Central): the punctuation
// model path and run settings.
package com.k2fsa.sherpa.onnx;

public class OfflinePunctuationModelConfig {
    public String ctTransformer;
    public int numThreads;
    public boolean debug;
    public String provider;

    public OfflinePunctuationModelConfig(String ctTransformer, int numThreads, boolean debug, String provider) {
        this.ctTransformer = ctTransformer;
        this.numThreads = numThreads;
        this.debug = debug;
        this.provider = provider;
    }
}

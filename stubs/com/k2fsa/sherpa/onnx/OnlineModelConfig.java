// Replaces sherpa-onnx's OnlineModelConfig (not on Maven Central): a plain stand-in holding the
// model settings. Default-argument form: twelve arguments, then mask and marker.
package com.k2fsa.sherpa.onnx;

/**
 * Holds streaming model settings in public fields; the constructor copies each argument unless its
 * position's mask bit is set, so mask 64 keeps all but numThreads, which becomes 1.
 */
public class OnlineModelConfig {
    public OnlineTransducerModelConfig transducer;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public String tokens;
    public int numThreads;
    public boolean debug;
    public String provider;
    public String modelType;
    public String modelingUnit;
    public String bpeVocab;

    public OnlineModelConfig(OnlineTransducerModelConfig transducer, Object second, Object third, Object fourth,
            Object fifth, String tokens, int numThreads, boolean debug, String provider, String modelType,
            String modelingUnit, String bpeVocab, int mask, Object marker) {
        this.transducer = (mask & 1) != 0 ? new OnlineTransducerModelConfig(null, null, null, null, 15, null) : transducer;
        this.second = (mask & 2) != 0 ? null : second;
        this.third = (mask & 4) != 0 ? null : third;
        this.fourth = (mask & 8) != 0 ? null : fourth;
        this.fifth = (mask & 16) != 0 ? null : fifth;
        this.tokens = (mask & 32) != 0 ? "" : tokens;
        this.numThreads = (mask & 64) != 0 ? 1 : numThreads;
        this.debug = (mask & 128) != 0 ? false : debug;
        this.provider = (mask & 256) != 0 ? "cpu" : provider;
        this.modelType = (mask & 512) != 0 ? "" : modelType;
        this.modelingUnit = (mask & 1024) != 0 ? "cjkchar" : modelingUnit;
        this.bpeVocab = (mask & 2048) != 0 ? "" : bpeVocab;
    }
}

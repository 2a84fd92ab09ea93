// Replaces sherpa-onnx's OnlineRecognizerConfig (not on Maven Central): a plain stand-in holding
// the recognizer settings. Default-argument form: fourteen arguments, then mask and marker.
package com.k2fsa.sherpa.onnx;

public class OnlineRecognizerConfig {
    public FeatureConfig featConfig;
    public OnlineModelConfig modelConfig;
    public Object third;
    public Object fourth;
    public Object fifth;
    public EndpointConfig endpointConfig;
    public boolean enableEndpoint;
    public String decodingMethod;
    public int maxActivePaths;
    public String hotwordsFile;
    public float hotwordsScore;
    public String ruleFsts;
    public String ruleFars;
    public float blankPenalty;

    public OnlineRecognizerConfig(FeatureConfig featConfig, OnlineModelConfig modelConfig, Object third, Object fourth,
            Object fifth, EndpointConfig endpointConfig, boolean enableEndpoint, String decodingMethod,
            int maxActivePaths, String hotwordsFile, float hotwordsScore, String ruleFsts, String ruleFars,
            float blankPenalty, int mask, Object marker) {
        this.featConfig = (mask & 1) != 0 ? new FeatureConfig(0, 0, 0.0F, 7, null) : featConfig;
        this.modelConfig = modelConfig;
        // A set bit 4, 8 or 16 leaves that field null in this stub, whereas the library's Kotlin
        // defaults for these config fields are constructed objects.
        this.third = (mask & 4) != 0 ? null : third;
        this.fourth = (mask & 8) != 0 ? null : fourth;
        this.fifth = (mask & 16) != 0 ? null : fifth;
        this.endpointConfig = (mask & 32) != 0
                ? new EndpointConfig(new EndpointRule(false, 2.4F, 0.0F), new EndpointRule(true, 1.2F, 0.0F),
                        new EndpointRule(false, 0.0F, 20.0F))
                : endpointConfig;
        this.enableEndpoint = (mask & 64) != 0 ? true : enableEndpoint;
        this.decodingMethod = (mask & 128) != 0 ? "greedy_search" : decodingMethod;
        this.maxActivePaths = (mask & 256) != 0 ? 4 : maxActivePaths;
        this.hotwordsFile = (mask & 512) != 0 ? "" : hotwordsFile;
        this.hotwordsScore = (mask & 1024) != 0 ? 1.5F : hotwordsScore;
        this.ruleFsts = (mask & 2048) != 0 ? "" : ruleFsts;
        this.ruleFars = (mask & 4096) != 0 ? "" : ruleFars;
        this.blankPenalty = (mask & 8192) != 0 ? 0.0F : blankPenalty;
    }
}

// Replaces sherpa-onnx's OnlineTransducerModelConfig (not on Maven Central): a plain stand-in
// holding the encoder, decoder and joiner paths. Default-argument form (..., mask, marker).
package com.k2fsa.sherpa.onnx;

public class OnlineTransducerModelConfig {
    public String encoder;
    public String decoder;
    public String joiner;
    public String extra;

    public OnlineTransducerModelConfig(String encoder, String decoder, String joiner, String extra, int mask, Object marker) {
        this.encoder = (mask & 1) != 0 ? "" : encoder;
        this.decoder = (mask & 2) != 0 ? "" : decoder;
        this.joiner = (mask & 4) != 0 ? "" : joiner;
        this.extra = (mask & 8) != 0 ? "" : extra;
    }
}

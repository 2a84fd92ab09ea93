// Replaces sherpa-onnx's EndpointConfig (not on Maven Central): the three endpoint rules.
package com.k2fsa.sherpa.onnx;

public class EndpointConfig {
    public EndpointRule rule1;
    public EndpointRule rule2;
    public EndpointRule rule3;

    public EndpointConfig(EndpointRule rule1, EndpointRule rule2, EndpointRule rule3) {
        this.rule1 = rule1;
        this.rule2 = rule2;
        this.rule3 = rule3;
    }
}

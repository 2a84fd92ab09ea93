// Replaces sherpa-onnx's EndpointRule (not on Maven Central): one endpoint rule. It fires when
// the trailing silence reaches minTrailingSilence (if above 0) or the utterance reaches
// minUtteranceLength (if above 0); mustContainNonSilence asks for decoded speech first.
package com.k2fsa.sherpa.onnx;

public class EndpointRule {
    public boolean mustContainNonSilence;
    public float minTrailingSilence;
    public float minUtteranceLength;

    public EndpointRule(boolean mustContainNonSilence, float minTrailingSilence, float minUtteranceLength) {
        this.mustContainNonSilence = mustContainNonSilence;
        this.minTrailingSilence = minTrailingSilence;
        this.minUtteranceLength = minUtteranceLength;
    }

    public boolean matches(boolean hasSpeech, float trailingSilence, float utteranceLength) {
        if (mustContainNonSilence && !hasSpeech) {
            return false;
        }
        if (minTrailingSilence > 0 && trailingSilence >= minTrailingSilence) {
            return true;
        }
        return minUtteranceLength > 0 && utteranceLength >= minUtteranceLength;
    }
}

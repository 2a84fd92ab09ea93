// Replaces sherpa-onnx's OfflinePunctuation (a punctuation model run natively; not on Maven
// Central). Stand-in: it checks that the model file exists (in the assets when an AssetManager is
// given, else on disk), then punctuates by rule: runs of spaces between Chinese characters become
// a comma, and text without a closing mark gets one ("。" after Chinese, "." otherwise).
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

public class OfflinePunctuation {
    public final OfflinePunctuationConfig config;

    public OfflinePunctuation(AssetManager assets, OfflinePunctuationConfig config) {
        this.config = config;
        if (OnlineRecognizer.size(assets, config.model.ctTransformer) <= 0) {
            throw new IllegalArgumentException("punctuation model missing: " + config.model.ctTransformer);
        }
    }

    static boolean isCjk(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    public String addPunctuation(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return trimmed;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c == ' ') {
                int j = i;
                while (j < trimmed.length() && trimmed.charAt(j) == ' ') {
                    j++;
                }
                if (isCjk(trimmed.charAt(i - 1)) && isCjk(trimmed.charAt(j))) {
                    out.append('，');
                } else {
                    out.append(' ');
                }
                i = j - 1;
                continue;
            }
            out.append(c);
        }
        char last = out.charAt(out.length() - 1);
        if ("。！？.!?，,；;：:、…".indexOf(last) < 0) {
            out.append(isCjk(last) ? "。" : ".");
        }
        return out.toString();
    }
}

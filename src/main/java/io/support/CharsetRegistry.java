/*
 * The static initializer builds a sorted map of six standard JDK charsets, keyed by canonical name
 * and ordered case-insensitively. The class itself exposes only the ZERO constant.
 */
package io.support;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.TreeMap;

public abstract class CharsetRegistry {
    public static final int ZERO = 0;

    static {
        // CASE_INSENSITIVE_ORDER makes names that differ only in letter case the same key, so each
        // charset occupies a single slot.
        TreeMap<String, Charset> charsets = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Charset iSO_8859_1 = StandardCharsets.ISO_8859_1;
        charsets.put(iSO_8859_1.name(), iSO_8859_1);
        Charset uS_ASCII = StandardCharsets.US_ASCII;
        charsets.put(uS_ASCII.name(), uS_ASCII);
        Charset uTF_16 = StandardCharsets.UTF_16;
        charsets.put(uTF_16.name(), uTF_16);
        Charset uTF_16BE = StandardCharsets.UTF_16BE;
        charsets.put(uTF_16BE.name(), uTF_16BE);
        Charset uTF_16LE = StandardCharsets.UTF_16LE;
        charsets.put(uTF_16LE.name(), uTF_16LE);
        Charset uTF_8 = StandardCharsets.UTF_8;
        charsets.put(uTF_8.name(), uTF_8);
        Collections.unmodifiableSortedMap(charsets);
    }
}

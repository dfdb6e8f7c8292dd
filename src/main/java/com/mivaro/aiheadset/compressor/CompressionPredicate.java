package com.mivaro.aiheadset.compressor;

/**
 * Decides whether a picture is compressed at all; false hands the original file on.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}

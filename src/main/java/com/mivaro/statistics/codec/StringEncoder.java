package com.mivaro.statistics.codec;

/**
 * The same fingerprint as crypto.StringEncoder, under the name the ANR monitor uses.
 */
public class StringEncoder extends com.mivaro.statistics.crypto.StringEncoder {
}

/*
 * Holds a shared UTF-8 Charset constant.
 */
package com.mivaro.statistics.encoding;

import java.nio.charset.Charset;

public final class Charsets {
    public static final Charset UTF8 = Charset.forName("UTF-8");
}

package com.mivaro.statistics.nativecrash;

import java.io.File;

/**
 * Registration of the native (Breakpad) crash catcher. Its native library is not part of this
 * build, so registration reports failure and native crashes are not caught.
 */
public final class BreakpadUtil {

    private BreakpadUtil() {
    }

    public static boolean registerBreakpad(File crashDir) {
        return false;
    }
}

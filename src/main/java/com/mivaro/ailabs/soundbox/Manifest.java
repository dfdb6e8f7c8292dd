/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * that code can refer to them as Manifest.permission.NAME.
 */
package com.mivaro.ailabs.soundbox;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mivaro.ailabs.soundbox.permission.C2D_MESSAGE";
        public static final String MESSAGE="com.mivaro.ailabs.soundbox.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.mivaro.ailabs.soundbox.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG="com.mivaro.ailabs.soundbox.permission.PROCESS_PUSH_MSG";
    }
}

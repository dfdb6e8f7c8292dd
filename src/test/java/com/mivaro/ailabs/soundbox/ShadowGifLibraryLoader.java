package com.mivaro.ailabs.soundbox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host support: android-gif-drawable loads its native decoder (an Android .so) before any GIF is
 * opened, which the JVM cannot load. With pl.droidsonroids.gif instrumented (its native methods then do
 * nothing) and these shadows, the app's loading and pull-to-refresh GIFs are created as 1x1 blank
 * drawables.
 */
@Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
public class ShadowGifLibraryLoader {

    @Implementation
    protected static void loadLibrary() {
    }

    /** The decoder's frame size: 1x1 (the blank frame the drawable allocates). */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class ShadowGifInfoHandle {

        @Implementation
        protected static int getWidth(long gifFileInPtr) {
            return 1;
        }

        @Implementation
        protected static int getHeight(long gifFileInPtr) {
            return 1;
        }
    }
}

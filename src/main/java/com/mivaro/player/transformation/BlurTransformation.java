package com.mivaro.player.transformation;

/**
 * Blurred album art behind the player screens; the blur itself is glide-transformations'.
 */
public class BlurTransformation extends jp.wasabeef.glide.transformations.BlurTransformation {

    public BlurTransformation() {
        super();
    }

    public BlurTransformation(int radius) {
        super(radius);
    }
}

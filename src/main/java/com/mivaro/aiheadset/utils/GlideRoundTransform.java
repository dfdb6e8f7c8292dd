/*
 * Crops the bitmap to the target size from its centre, then rounds its corners with a radius
 * turned into pixels once, at construction. equals, hashCode and the disk cache key all depend on
 * ID and radius, so Glide treats two instances with the same radius as one transformation and
 * reuses its cached results.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: centre crop, then round corners of the given radius in dp (4 by default).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.mivaro.aiheadset.utils.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    /**
     * The context is not read: callers build this in field initialisers, before theirs is set.
     */
    public GlideRoundTransform(Context context, int dp) {
        // The system resources give the device density: 4 dp at density 3 is 12 + 0.5, cast down
        // to 12 px.
        radius = (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Rounding happens after the crop, on the bitmap at its final size, so the pixel radius is
        // not scaled again.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text joins ID and radius, so cached images with different radii never share a
        // key.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}

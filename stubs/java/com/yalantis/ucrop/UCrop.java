// Stand-in for the image crop library (uCrop, the app's changed copy): crops the next picked image and shows the result screen.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * UCrop.of(sources, saved).withAspectRatio(x, y).withMaxResultSize(w, h).start(activity): opens the
 * crop screen for the first source without a saved result.
 */
public class UCrop {

    public static final String EXTRA_SOURCE_URIS = "sourceUris";
    public static final String EXTRA_SAVE_URIS = "saveUris";
    public static final String EXTRA_ASPECT_RATIO_X = "aspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "aspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = "maxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = "maxSizeY";

    private final Intent mIntent = new Intent();

    private UCrop(ArrayList<Uri> sources, ArrayList<Uri> saved) {
        mIntent.putParcelableArrayListExtra(EXTRA_SOURCE_URIS, sources);
        mIntent.putParcelableArrayListExtra(EXTRA_SAVE_URIS, saved);
    }

    public static UCrop of(ArrayList<Uri> sources, ArrayList<Uri> saved) {
        return new UCrop(sources, saved);
    }

    public UCrop withAspectRatio(float x, float y) {
        mIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        mIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        mIntent.putExtra(EXTRA_MAX_SIZE_X, width);
        mIntent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public void start(Activity activity) {
        mIntent.setClass(activity, UCropActivity.class);
        activity.startActivity(mIntent);
    }
}

// Stand-in for the photo picker library (Matisse, the app's changed copy): pick images from the device's albums, then open the next screen with them.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * Matisse.from(activity).choose(...)...forResult(requestCode, nextUri): opens the picker; its
 * "next" opens nextUri (ACTION_VIEW) with the picked images as the "sourceUris" extra.
 */
public final class Matisse {

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static final class SelectionCreator {
        private final Matisse mMatisse;
        private final SelectionSpec mSpec;

        SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
            mMatisse = matisse;
            mSpec = SelectionSpec.getInstance();
            mSpec.reset();
            mSpec.mimeTypeSet = mimeTypes;
        }

        public SelectionCreator showSingleMediaType(boolean single) {
            mSpec.showSingleMediaType = single;
            return this;
        }

        public SelectionCreator countable(boolean countable) {
            mSpec.countable = countable;
            return this;
        }

        public SelectionCreator maxSelectable(int max) {
            mSpec.maxSelectable = max;
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            mSpec.orientation = orientation;
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            mSpec.thumbnailScale = scale;
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine engine) {
            mSpec.imageEngine = engine;
            return this;
        }

        public void forResult(int requestCode, String nextUri) {
            mSpec.nextUri = nextUri;
            Activity activity = mMatisse.mActivity;
            activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
        }
    }
}

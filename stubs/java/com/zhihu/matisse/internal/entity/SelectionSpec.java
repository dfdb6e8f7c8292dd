// Stand-in for the photo picker library (Matisse, the app's changed copy): pick images from the device's albums, then open the next screen with them.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

/** The settings of the current pick, shared by the picker screens. */
public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofImage();
    public boolean showSingleMediaType;
    public boolean countable;
    public int maxSelectable = 1;
    public int orientation;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public int themeId = android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar;
    /** the screen opened (ACTION_VIEW) with the picked images */
    public String nextUri;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public void reset() {
        mimeTypeSet = MimeType.ofImage();
        showSingleMediaType = false;
        countable = false;
        maxSelectable = 1;
        orientation = 0;
        thumbnailScale = 0.5f;
        imageEngine = null;
        nextUri = null;
    }
}

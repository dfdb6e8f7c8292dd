// Stand-in for the photo picker library (Matisse, the app's changed copy): pick images from the device's albums, then open the next screen with them.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}

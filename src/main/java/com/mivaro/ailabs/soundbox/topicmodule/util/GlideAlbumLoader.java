/*
 * Supplies the album picker's image loading through Glide. A picked file is loaded by its path
 * through the same request loadImage builds for a URL, scaled to the view's given width and height
 * and center-cropped.
 */
package com.mivaro.ailabs.soundbox.topicmodule.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Loads the album picker's pictures with Glide, at the given size.
 */
public class GlideAlbumLoader implements AlbumLoader {

    @Override
    public void loadAlbumFile(ImageView imageView, AlbumFile albumFile, int viewWidth, int viewHeight) {
        loadImage(imageView, albumFile.getPath(), viewWidth, viewHeight);
    }

    @Override
    public void loadImage(ImageView imageView, String url, int viewWidth, int viewHeight) {
        // Glide is bound to the view's context, so the request follows that context's lifecycle.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions().override(viewWidth, viewHeight).centerCrop())
                .into(imageView);
    }
}

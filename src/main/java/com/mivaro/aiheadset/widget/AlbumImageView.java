/*
 * Shows an album cover as a rounded image that Glide loads from a URL into the ImageView of the
 * inflated layout_album_image layout. The constructor builds the Glide request options once: the
 * GlideRoundTransform, the music_card_default image as both placeholder and error image, and disk
 * caching of all data. Every later setData call reuses these options.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.GlideRoundTransform;

/**
 * 专辑封面自定义
 */
public class AlbumImageView extends RelativeLayout {

    /**
     * Built once in the constructor and shared by every load, so each cover gets the same
     * transform, placeholder, error image and cache policy.
     */
    private RequestOptions options;
    private ImageView ivLable;
    private Context mContext;

    public AlbumImageView(Context context) {
        this(context,null);
    }

    public AlbumImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AlbumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        //圆角
        options = RequestOptions
                .bitmapTransform(new GlideRoundTransform(context))
                .placeholder(R.mipmap.music_card_default)
                .error(R.mipmap.music_card_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Must run after mContext is assigned, because initView inflates with it.
        initView();
    }

    private void initView() {
        // With attachToRoot true the layout's views are added as children of this view, and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_album_image, this, true);
        ivLable = view.findViewById(R.id.iv_lable);
    }

    public void setData(String url) {
        // ivLable is null only when the inflated layout has no iv_lable view, and then the URL is
        // ignored.
        if (null != ivLable) {

            // While the load runs the placeholder shows; if it fails, the music_card_default error
            // image stays.
            Glide.with(mContext).load(url).apply(options).into(ivLable);
        }
    }
}

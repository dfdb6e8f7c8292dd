/*
 * A vertical, horizontally centred tag tile made of an icon above a label, inflated from a layout.
 * The label accepts a placeholder marker that blanks the text and shows a background shape
 * instead. The icon can be set directly or loaded from a URL with Glide, with a default image
 * shown while loading and on failure.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;

/**
 * 列表标签view
 */

public class MusicTagItemView extends LinearLayout {
    private ImageView iconIv;
    private TextView nameTv;
    /**
     * Static, so the Glide options are built by the first instance and shared by all later ones.
     */
    private static RequestOptions requestOptions;

    public MusicTagItemView(Context context) {
        super(context);
        init(context);
    }

    public MusicTagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicTagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_music_tag_item_view, this);
        iconIv = (ImageView) findViewById(R.id.iv_music_tag_item);
        nameTv = (TextView) findViewById(R.id.tv_music_tag_item);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.music_tag_default)
                    .error(R.mipmap.music_tag_default);
        }
    }

    public ImageView getImageView() {
        return iconIv;
    }

    public Drawable getImageDrawable() {
        return iconIv.getDrawable();
    }

    public CharSequence getText() {
        return nameTv.getText();
    }

    public void setText(CharSequence text) {
        // The marker string hides the text and shows the rectangle_d8 background, while any other
        // text clears that background. Concatenating with "" lets a null text fall through to the
        // else branch without an exception.
        if ("AIHEADSET_DATA_PLACE_HOLDER".equals(text + "")) {
            nameTv.setText("");
            nameTv.setBackgroundResource(R.drawable.rectangle_d8);
        } else {
            nameTv.setText(text);
            nameTv.setBackground(null);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        iconIv.setImageDrawable(drawable);
    }

    public void setImageUrl(String url) {
        // Glide.with(iconIv) ties the request to the view. The shared options show
        // music_tag_default while loading and on error.
        Glide.with(iconIv)
                .load(url)
                .apply(requestOptions)
                .into(iconIv);
    }
}

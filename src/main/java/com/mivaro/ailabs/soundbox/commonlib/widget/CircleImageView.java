/*
 * Exposes the de.hdodenhof circular image view under this package with the same three
 * constructors, so layouts can reference it here; it adds no behaviour of its own.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（de.hdodenhof CircleImageView）
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

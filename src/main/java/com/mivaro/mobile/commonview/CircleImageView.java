/*
 * Subclass whose extra setter takes the border width as a float and truncates it toward zero
 * before setBorderWidth, so 2.7 becomes 2 pixels; the constructors only pass through.
 */
package com.mivaro.mobile.commonview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view (de.hdodenhof's), with the border width set in pixels.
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

    public void setBorderWith(float borderWidth) {
        setBorderWidth((int) borderWidth);
    }
}

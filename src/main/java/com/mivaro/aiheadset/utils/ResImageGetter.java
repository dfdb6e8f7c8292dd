package com.mivaro.aiheadset.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.widget.TextView;

/**
 * Html image getter whose img src is a drawable resource id. The image is drawn at the height of
 * the text line, keeping its proportions.
 */
public class ResImageGetter implements Html.ImageGetter {

    private final TextView textView;

    public ResImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        int resId;
        try {
            resId = Integer.parseInt(source.trim());
        } catch (NumberFormatException e) {
            LogUtils.warn("Not a resource id: " + source);
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), resId);
        if (drawable == null) {
            return null;
        }
        int height = textView.getLineHeight();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int width = intrinsicHeight > 0 ? drawable.getIntrinsicWidth() * height / intrinsicHeight : height;
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}

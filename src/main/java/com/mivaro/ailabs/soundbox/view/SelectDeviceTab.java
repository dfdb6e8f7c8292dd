/*
 * Styles a text tab by how far it is from being selected. An offset of 0 means selected: alpha
 * 1.0, scale 1.0625 and bold. An offset of 1 means fully away: alpha 0.8828, scale 1.0 and normal
 * weight.
 */
package com.mivaro.ailabs.soundbox.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mivaro.aiheadset.widget.ViewWrapper;

public class SelectDeviceTab extends AppCompatTextView {

    private static final float ALPHA_MIN = 0.8828f;
    private static final float ALPHA_MAX = 1.0f;
    private static final float SCALE_MIN = 1.0f;
    private static final float SCALE_MAX = 1.0625f;

    private ViewWrapper viewWrapper;

    public SelectDeviceTab(Context context) {
        super(context);
    }

    public SelectDeviceTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectDeviceTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentOffset(@FloatRange(from = 0.0, to = 1.0) float offset) {
        if (viewWrapper == null) {
            viewWrapper = new ViewWrapper(this);
        }

        // Both values fall linearly as the offset grows. At offset 0.5, alpha is 0.9414 and scale
        // is 1.03125.
        viewWrapper.setAlpha(ALPHA_MIN + (ALPHA_MAX - ALPHA_MIN) * (1 - offset));
        viewWrapper.setScale(SCALE_MIN + (SCALE_MAX - SCALE_MIN) * (1 - offset));

        // Bold needs an exact float 0, so any small leftover offset shows the normal weight.
        if (offset == 0) {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        else {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}

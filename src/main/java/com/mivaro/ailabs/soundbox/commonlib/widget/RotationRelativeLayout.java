/*
 * Provides a RelativeLayout whose constructors only pass their arguments to the superclass. It can
 * be built from code or inflated from XML, with or without a default style attribute.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RotationRelativeLayout extends RelativeLayout{
    /**
     * 旋转的角度
     */
    private float rotation;

    public RotationRelativeLayout(Context context) {
        super(context);
    }

    public RotationRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotationRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

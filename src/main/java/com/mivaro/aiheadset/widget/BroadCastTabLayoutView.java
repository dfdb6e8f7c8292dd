package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab row of the radio page (one tab per station group), tied to its ViewPager like TabLayoutView.
 */
public class BroadCastTabLayoutView extends TabLayoutView {

    public BroadCastTabLayoutView(Context context) {
        super(context);
    }

    public BroadCastTabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BroadCastTabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

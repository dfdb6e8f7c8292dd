/*
 * Shows a scrollbar image pinned to the left and slides it across the view's width in proportion
 * to a 0–100 percentage.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 左右滚动条
 */
public class HorizontalScrollbarView extends AppCompatImageView {

    public HorizontalScrollbarView(Context context)
    {
        super(context);
        init();
    }

    public HorizontalScrollbarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public HorizontalScrollbarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // FIT_START puts the drawable at the left edge, so a scroll offset of 0 means 0 percent.
        this.setScaleType(ImageView.ScaleType.FIT_START);
    }

    public void scrollToPercent(@FloatRange(from=0, to=100) float percent){
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        // A negative scrollX moves the content right. With width 300, an intrinsic width of 60 and
        // 50 percent, scrollX = -(240)*50/100 = -120; at 100 percent the drawable's right edge
        // meets the view's right edge.
        int scrollX = (int)(-(getWidth() - getDrawable().getIntrinsicWidth()) * percent / 100);
        scrollTo(scrollX, 0);
    }

}

/*
 * A ViewPager whose swiping can be turned off through setScrollable. When swiping is off it
 * neither intercepts nor handles touches, so they pass through. It also ignores touches while it
 * has no child pages and its current item is 0.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 音乐页面轮播ViewPager
 */

public class AudioBannerViewPager extends ViewPager {
    //是否可以滑动
    private boolean scrollable = true;

    public AudioBannerViewPager(Context context) {
        super(context);

    }

    public AudioBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollable) {
            // Position 0 with no child views means no page has been added, so there is nothing to
            // drag.
            if (this.getCurrentItem() == 0 && this.getChildCount() == 0) {
                return false;
            }
            return super.onTouchEvent(event);
        } else {
            return false;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            if (this.getCurrentItem() == 0 && this.getChildCount() == 0) {
                return false;
            }
            // Returning false here lets touches on page content reach the children unless
            // ViewPager claims them as a drag.
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * AudioBanner turns this on only when it has more than one item.
     */
    public void setScrollable(boolean scroll) {
        this.scrollable = scroll;
    }

}

/*
 * ViewPager whose swiping can be switched off. When isCanScroll is false, both touch hooks return
 * false, so drags are neither intercepted nor turn pages, while child views still get their
 * touches.
 */
package com.mivaro.ailabs.soundbox.messagemodule.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的 ViewPager（关闭后只能通过切换标签翻页）。
 */
public class MessageViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public MessageViewPager(Context context) {
        super(context);
    }

    public MessageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit skips the superclass entirely, so no drag state builds
        // up.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}

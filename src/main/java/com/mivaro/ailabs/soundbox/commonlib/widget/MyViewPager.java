/*
 * A ViewPager whose swipe paging is switched off by setEnabled(false). While it is disabled, it
 * neither intercepts nor consumes touches: the short-circuit keeps the base class from seeing
 * them, and returning false lets them go to children or the parent.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * setEnabled(false) 后不能滑动翻页的 ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}

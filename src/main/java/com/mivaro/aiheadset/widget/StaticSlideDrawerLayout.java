/*
 * Wraps DrawerLayout so its drawers cannot be opened or closed by touch, and opening them shows no
 * dim scrim or edge shadow. Both touch hooks return false, so the layout never takes a gesture for
 * itself. That also means tapping outside an open drawer does not close it, and drawers move only
 * through calls in code. Child views still receive their own touches.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Description:
 * 禁止手势滑动menu
 */
public class StaticSlideDrawerLayout extends DrawerLayout {

    public StaticSlideDrawerLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public StaticSlideDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StaticSlideDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        setScrimColor(Color.TRANSPARENT);
        setDrawerShadow(new ColorDrawable(Color.TRANSPARENT),GravityCompat.START);
        setDrawerShadow(new ColorDrawable(Color.TRANSPARENT),GravityCompat.END);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public boolean isDrawerOpen() {
        // Treats the second child as the drawer, so the layout must have the content view first
        // and the drawer second.
        View drawer = getChildAt(1);
        return isDrawerOpen(drawer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false passes every touch event to the children instead of letting the drawer
        // drag logic claim it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}

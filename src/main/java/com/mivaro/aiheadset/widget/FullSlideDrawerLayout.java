/*
 * A DrawerLayout with a transparent scrim and transparent shadows that moves its content along
 * with the drawer instead of covering it. While attached to a window it listens to its own drawer
 * events. On each slide, open or close it shifts the first child sideways by the drawer's width
 * times the open fraction. The layout assumes child 0 is the content and child 1 is the drawer.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * 全屏手势滑动关闭的抽屉
 */
public class FullSlideDrawerLayout extends DrawerLayout implements DrawerLayout.DrawerListener {
    public FullSlideDrawerLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public FullSlideDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullSlideDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScrimColor(Color.TRANSPARENT);
        // Clears the shadow on both edges, so no shading shows between drawer and content.
        setDrawerShadow(new ColorDrawable(Color.TRANSPARENT), Gravity.START);
        setDrawerShadow(new ColorDrawable(Color.TRANSPARENT), Gravity.END);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so a detached layout does not
        // listen to itself.
        addDrawerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeDrawerListener(this);
    }

    /**
     * Shifts the whole content sideways by the open fraction of the drawer width. A 300px drawer at
     * offset 0.5 puts it at 150px.
     */
    void moveContentToOffset(View contentView, View drawerView, float slideOffset) {
        if (contentView == null || drawerView == null) {
            return;
        } else {
            // The cast truncates toward zero: a 300px drawer at offset 0.333 gives 99px, not 100.
            int offsetPx = (int) (drawerView.getWidth() * slideOffset);
            contentView.setTranslationX(offsetPx);
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        moveContentToOffset(getChildAt(0), drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Sets the end position exactly from child 1's width rather than the passed view, so a
        // 300px drawer leaves the content at 300px. On close the content returns to 0.
        moveContentToOffset(getChildAt(0), getChildAt(1), 1.0f);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        moveContentToOffset(getChildAt(0), getChildAt(1), 0.0f);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public boolean isDrawerOpen() {
        // Checks only child 1, the view this class treats as the drawer.
        return isDrawerOpen(getChildAt(1));
    }
}

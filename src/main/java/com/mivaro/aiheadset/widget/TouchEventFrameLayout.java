/*
 * A FrameLayout that hands both touch interception and touch handling to an optional
 * ITouchEventProcessor. With no processor set, it behaves exactly like a plain FrameLayout.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 接管触摸事件的Layout
 */
public class TouchEventFrameLayout extends FrameLayout {
    private ITouchEventProcessor mTouchEventProcessor;
    public TouchEventFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TouchEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The processor's return value fully replaces FrameLayout's decision: returning true takes
        // the gesture away from the child views.
        if (mTouchEventProcessor != null) {
            return mTouchEventProcessor.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The processor decides whether this layout consumes the event; returning false lets the
        // event go back up to the parent.
        if (mTouchEventProcessor != null) {
            return mTouchEventProcessor.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Passing null restores the default FrameLayout touch behaviour.
     */
    public void setTouchEventProcessor(ITouchEventProcessor processor) {
        this.mTouchEventProcessor = processor;
    }

    public interface ITouchEventProcessor {
        boolean onInterceptTouchEvent(MotionEvent event);
        boolean onTouchEvent(MotionEvent event);
    }
}

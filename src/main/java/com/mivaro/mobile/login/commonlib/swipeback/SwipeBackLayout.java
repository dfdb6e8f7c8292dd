/*
 * Lets the user drag an activity's content to the right from the left edge, and finishes the
 * activity once the content has slid fully off. attachToActivity moves the decor view's first
 * child into this layout and puts the layout in the decor in its place. A ViewDragHelper captures
 * only that content, only from a left-edge touch and only while the gesture is enabled. On release
 * it settles the content off-screen or back to 0, and mFinishing records which. computeScroll
 * drives the settling, and onViewPositionChanged finishes the activity when the content reaches
 * the full width.
 */
package com.mivaro.mobile.login.commonlib.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; dragging it from the left edge past a third of the width (or
 * flinging it right) slides it out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final float FINISH_FRACTION = 1f / 3;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private boolean mFinishing;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // isEdgeTouched only reports the left edge because edge tracking is enabled for it
                // at construction.
                return mEnable && child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between 0 and the layout width, so it cannot move left of its
                // home position or past the right edge.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Example: width 1080 gives a threshold of 360. Released at left 400 with no
                // velocity, the content finishes; released at 300 it springs back. Any rightward
                // velocity finishes it, even at left 10.
                boolean finish = xvel > 0 || releasedChild.getLeft() > getWidth() * FINISH_FRACTION;
                mFinishing = finish;
                mDragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Position callbacks repeat during settling; the isFinishing check keeps finish
                // from running twice.
                if (mFinishing && left >= getWidth() && mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                    // The window transition is turned off because the content has already slid
                    // away.
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        });
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Moves the activity's content into this layout, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Assumes the decor's first child is the content root.
        View content = decor.getChildAt(0);
        // The content is removed first, because addView rejects a view that still has a parent.
        decor.removeView(content);
        addView(content);
        mContentView = content;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void scrollToFinishActivity() {
        // Before attachToActivity there is nothing to slide, so the activity just finishes.
        if (mContentView == null) {
            if (mActivity != null) {
                mActivity.finish();
            }
            return;
        }
        // Set so that onViewPositionChanged finishes the activity when the slide reaches the
        // width.
        mFinishing = true;
        mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle by one step and reposts until it is done, which is what
        // produces the position callbacks.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}

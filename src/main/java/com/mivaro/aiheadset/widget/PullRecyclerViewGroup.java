/*
 * Watches touches in onInterceptTouchEvent and takes over a gesture once the finger has moved up
 * past the touch slop while the list cannot scroll any further. From then on onTouchEvent moves
 * every child up by half the finger's travel and, on release, removes the shift and compares it
 * with the threshold. mDownY and mDragging carry the gesture state between the two methods.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a list (a RecyclerView child) and lets the user pull it up past its last row. Releasing
 * after a pull of at least the threshold calls SlideListener.groupPullUp (load the next page);
 * the content then springs back. setCanMove(false) turns pulling off (e.g. on the last page).
 */
public class PullRecyclerViewGroup extends LinearLayout {

    public interface SlideListener {
        void groupPullUp();
    }

    /**
     * Content moves half as far as the finger: 200 px of travel gives a 100 px shift.
     */
    private static final float FRICTION = 2.0f;

    private SlideListener mSlideListener;
    private boolean mCanMove = true;
    private final int mTouchSlop;
    private final int mThreshold;
    private float mDownY;
    private boolean mDragging;

    public PullRecyclerViewGroup(Context context) {
        this(context, null);
    }

    public PullRecyclerViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 48 dp in pixels; at a density of 3 that is 144 px, which with the friction of 2 means
        // 288 px of finger travel.
        mThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setSlideListener(SlideListener slideListener) {
        mSlideListener = slideListener;
    }

    public void setCanMove(boolean canMove) {
        mCanMove = canMove;
        // Any shift left over from a pull is cleared when pulling is turned off.
        if (!canMove) {
            setContentOffset(0);
        }
    }

    /**
     * Returns the first RecyclerView child, or null if there is none.
     */
    private RecyclerView findList() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
        }
        return null;
    }

    private boolean isAtBottom() {
        RecyclerView list = findList();
        // Counts as the bottom when there is no list, or when the list cannot scroll any further
        // toward its end.
        return list == null || !list.canScrollVertically(1);
    }

    /**
     * Every child is moved, not only the list, so the whole content shifts together.
     */
    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanMove) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture records its start and clears the drag state.
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only an upward move, where mDownY is larger than the current y, beyond the slop
                // starts a drag, and only if the list is already at its end; otherwise the list
                // keeps the touch.
                if (mDownY - ev.getY() > mTouchSlop && isAtBottom()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the child gets ACTION_CANCEL and later events of the gesture
        // come to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drag in progress, touches go to the normal LinearLayout handling.
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        // A move back below the start point is clamped to 0, so the content is never moved down.
        float pulled = Math.max(0, (mDownY - ev.getY()) / FRICTION);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setContentOffset(-pulled);
                return true;
            // UP and CANCEL both end the drag and spring the content back; only UP with a pull at
            // or past mThreshold calls the listener, so a cancelled gesture never triggers it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setContentOffset(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mThreshold
                        && mSlideListener != null) {
                    mSlideListener.groupPullUp();
                }
                return true;
            // Other actions are consumed without moving the content.
            default:
                return true;
        }
    }
}

/*
 * Extends the stock AppBarLayout behavior, logging each nested-scroll callback and passing it to
 * the base class unchanged. The one change is in onStopNestedScroll: after the base stop handling,
 * the app bar is animated back to fully expanded when mIsSpringback is set. setIsSpringback is the
 * only way to turn that off.
 */
package com.mivaro.ailabs.soundbox.view;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "AppBarLayoutOverScrollViewBehavior";
    //是否回弹
    private boolean mIsSpringback = true;

    public void setIsSpringback(boolean isSpringback) {
        mIsSpringback = isSpringback;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, final AppBarLayout child, int layoutDirection) {
        // Plain pass-through; layout is the same as the base behavior's.
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        LogX.d(TAG, "onStartNestedScroll:nestedScrollAxes=" + nestedScrollAxes);
        // The base decision is returned unchanged. Only when it accepts does CoordinatorLayout
        // deliver the later nested-scroll callbacks of the gesture to this behavior.
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        LogX.d(TAG, "onNestedScrollAccepted:nestedScrollAxes=" + nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        // The base runs first, so consumed already holds what the app bar took from dy before the
        // scrolling child sees the rest.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        LogX.d(TAG, "onNestedPreScroll:dy=" + dy);

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        LogX.d(TAG, "onNestedScroll:dyConsumed=" + dyConsumed + ";dyUnconsumed=" + dyUnconsumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        LogX.d(TAG, "onNestedPreFling:velocityY=" + velocityY);
        // Fling handling is left to the base class; the override only logs the vertical velocity.
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        LogX.d(TAG, "onNestedFling:velocityY=" + velocityY + ";consumed=" + consumed);
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
        // The base stop handling runs before the springback. The expand request is made last, so
        // it decides the bar's final state for this gesture.
        super.onStopNestedScroll(coordinatorLayout, child, target);
        LogX.d(TAG, "onStopNestedScroll:");
        //回弹
        if (mIsSpringback) {
            // setExpanded(true, true) animates the bar to full height rather than jumping.
            child.setExpanded(true, true);
            child.setExpanded(true, true);
        }
    }
}

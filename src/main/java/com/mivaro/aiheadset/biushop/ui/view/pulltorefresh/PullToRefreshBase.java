/*
 * Turns a vertical drag on the wrapped view into a refresh request. onInterceptTouchEvent watches
 * each gesture from its down event and takes it over once the finger passes the touch slop in a
 * direction the mode permits while the subclass reports the view at that edge. onTouchEvent then
 * shifts the view by half the finger travel and, on release past the threshold, sets the
 * refreshing flag and calls the listener. While that flag is set no gesture is intercepted, so
 * onRefreshComplete must be called before the next pull.
 */
package com.mivaro.aiheadset.biushop.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A container around one refreshable view (see getRefreshableView). Pulling down from the top
 * (Mode.PULL_FROM_START or BOTH) or up from the bottom (PULL_FROM_END or BOTH) beyond a threshold
 * and releasing calls the OnRefreshListener2; onRefreshComplete ends the refresh. DISABLED turns
 * pulling off.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The view moves one pixel for every two pixels of finger travel, and the threshold is
     * compared against that moved distance.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private final int mThreshold;
    private float mInitialY;
    private boolean mBeingDragged;
    private boolean mPullingDown;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels, measured against the view's shift rather than the finger travel: at
        // density 2 the threshold is 128 px, so the finger must travel at least 256 px.
        mThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        // Called from this constructor, so a subclass's implementation runs before the subclass's
        // own fields are initialised.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mRefreshableView.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // The direction is fixed by the first move that passes the slop; a move within the
                // slop, or toward an edge the view is not at, leaves the gesture with the child.
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mBeingDragged = true;
                    mPullingDown = true;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mBeingDragged = true;
                    mPullingDown = false;
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return super.onTouchEvent(event);
        }
        // dy is measured from the down event, so it includes the slop distance crossed before the
        // takeover.
        float dy = event.getY() - mInitialY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mRefreshableView.setTranslationY(dy / FRICTION);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // The view snaps back on every release, whether or not a refresh starts.
                mRefreshableView.setTranslationY(0);
                // A cancel, a short pull or a missing listener ends the drag without refreshing
                // and without setting the refreshing flag.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dy / FRICTION) >= mThreshold && mOnRefreshListener != null) {
                    mRefreshing = true;
                    if (mPullingDown) {
                        mOnRefreshListener.onPullDownToRefresh(this);
                    } else {
                        mOnRefreshListener.onPullUpToRefresh(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}

/*
 * Adds pull-to-refresh and pull-to-load-more around one scrollable child. onFinishInflate puts a
 * header above the child and a footer below it, both hidden by negative margins.
 * onInterceptTouchEvent claims a vertical drag only when the child is already at the matching
 * edge, and onTouchEvent turns the drag into a damped scroll of this layout. On release an
 * OverScroller snaps it back to 0 or to the fully shown header or footer. A release past half the
 * header height, or past half the footer height when hasMore is set, sets isLoading and calls the
 * LoadListener; computeScroll applies the scroller's position frame by frame.
 */
package com.mivaro.player.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.player.R;

public class RefreshLayout extends LinearLayout {

    private View contentView;
    private float downY;
    /**
     * Finger travel in pixels that must be exceeded before a drag counts as a pull.
     */
    private static final int PULL_TOLERANCE = 10;
    /**
     * Finger distance is divided by this, so a 150 px drag moves the layout 50 px.
     */
    private static final float DAMPING = 3.0f;
    private static final int SCROLL_DURATION = 250;
    private LoadListener listener;
    private OverScroller mScroller;
    /**
     * Values of slideStatus; only their being distinct matters.
     */
    private static final int PULL_UP = 22;
    private static final int PULL_DOWN = 11;
    private static final int PULL_NO = 33;
    private int headerHeight;
    private int footerHeight;
    private boolean hasMore = false;
    /**
     * Set when a pull is intercepted and reset to PULL_NO on release; onTouchEvent scrolls only
     * while it names a direction.
     */
    private int slideStatus = PULL_NO;
    private boolean isInterceptTouch = true;
    private boolean isEnablePullUp = true;
    private boolean isEnablePullDown = false;
    /**
     * Set when a load starts and cleared only by upLoadingStop or downLoadingStop; while it is
     * true, touches are consumed without any scrolling.
     */
    private boolean isLoading = false;


    public RefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshLayout);
        headerHeight = ta.getDimensionPixelSize(R.styleable.RefreshLayout_headerHeight, getResources().getDimensionPixelSize(R.dimen.dp_40));
        footerHeight = ta.getDimensionPixelSize(R.styleable.RefreshLayout_footerHeight, getResources().getDimensionPixelSize(R.dimen.dp_40));
        ta.recycle();
        mScroller = new OverScroller(getContext());
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }


    public RefreshLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //获取headerView和footerView
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, null, false);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, null, false);
        //设置header的topMargin为-height，这样初始的时候正好不可见
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A top margin of minus its height places the header just above the visible area, so
        // scrolling the layout to -headerHeight shows it fully.
        headerParams.topMargin = -headerHeight;
        headerView.setLayoutParams(headerParams);
        //设置footer的bottomMargin为-height，这样初始的时候正好不可见
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        footerParams.bottomMargin = -footerHeight;
        footerView.setLayoutParams(footerParams);
        //添加自定义header、footer
        addView(headerView, 0);
        addView(footerView);
        //找到支持滚动的控件（这里默认第二个控件，）
        contentView = getChildAt(1);
        // Runs after the footer is added so its text and progress bar can be found.
        setHasMore(hasMore);
    }

    public void setEnablePullUp(boolean isEnablePullUp) {
        this.isEnablePullUp = isEnablePullUp;
    }

    public void setEnablePullDown(boolean isEnablePullDown) {
        this.isEnablePullDown = isEnablePullDown;
    }

    public void setIsInterceptTouch(boolean isInterceptTouch) {
        this.isInterceptTouch = isInterceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener nothing is intercepted, so no pull ever starts in onTouchEvent.
        if (!isInterceptTouch || listener == null) {
            return false;
        }
        if (isLoading) {
            return true;
        }
        //获取当前的动作
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // downY is recorded only here, and onTouchEvent measures every drag from it.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = (int) ev.getY();
                // canScrollVertically(-1) being false means the child is at its top, so a downward
                // drag there becomes a refresh pull instead of a content scroll.
                if (moveY - downY > PULL_TOLERANCE && !contentView.canScrollVertically(-1)) {
                    if (isEnablePullDown) {
                        slideStatus = PULL_DOWN;
                        return true;
                    }
                } else if (moveY - downY < -PULL_TOLERANCE && !contentView.canScrollVertically(1)) {
                    if (isEnablePullUp) {
                        slideStatus = PULL_UP;
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLoading) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - downY) / DAMPING;
                if (dy > 0 && slideStatus == PULL_DOWN) {
                    // A negative scrollY reveals the header, and the pull is capped at
                    // headerHeight; with a 120 px header, a 450 px drag damps to 150 and is capped
                    // to -120.
                    scrollTo(0, -(dy > headerHeight ? headerHeight : (int) dy));
                } else if (dy < 0 && slideStatus == PULL_UP) {
                    scrollTo(0, -(dy < -footerHeight ? -footerHeight : (int) dy));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The release offset is the damped distance; ACTION_CANCEL is handled the same way
                // as a release.
                float offset = Math.abs(event.getY() - downY) / DAMPING;
                if (slideStatus == PULL_DOWN) {
                    if (offset > headerHeight) {
                        offset = headerHeight;
                    }
                    if (offset > headerHeight / 2) {
                        if (listener != null) {
                            isLoading = true;
                            listener.onRefreshLoad();
                        }
                        // Scrolls from -offset to -headerHeight so the header stays fully shown
                        // during the refresh. With a 120 px header and offset 80, the move is -40
                        // and ends at -120; an offset of 50, below half the height (60), scrolls
                        // back to 0 instead.
                        mScroller.startScroll(0, (int) -offset, 0, (int) (-headerHeight + offset), SCROLL_DURATION);
                    } else {
                        mScroller.startScroll(0, (int) -offset, 0, (int) offset, SCROLL_DURATION);
                    }
                    postInvalidate();
                } else if (slideStatus == PULL_UP) {
                    if (offset > footerHeight) {
                        offset = footerHeight;
                    }
                    if (offset > footerHeight / 2) {
                        // Without hasMore the release snaps back and no load starts, even past
                        // half the footer.
                        if (listener != null && hasMore) {
                            isLoading = true;
                            listener.onLoadMoreLoad();
                        }
                        if (hasMore) {
                            // Ends at footerHeight, the position upLoadingStop scrolls back from.
                            mScroller.startScroll(0, (int) offset, 0, (int) (footerHeight - offset), SCROLL_DURATION);
                        } else {
                            mScroller.startScroll(0, (int) offset, 0, (int) -offset, SCROLL_DURATION);
                        }
                    } else {
                        mScroller.startScroll(0, (int) offset, 0, (int) -offset, SCROLL_DURATION);
                    }
                    postInvalidate();
                }
                // Clearing the direction means later moves scroll nothing until a new pull is
                // intercepted.
                slideStatus = PULL_NO;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The footer shows the load-more text with a progress bar, or the no-more text without one;
     * hasMore also decides whether a pull-up loads.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            ((TextView) findViewById(R.id.tv_refresh_footer)).setText(R.string.load_more);
            ((ProgressBar) findViewById(R.id.progressbar_refresh_footer)).setVisibility(VISIBLE);
        } else {
            ((TextView) findViewById(R.id.tv_refresh_footer)).setText(R.string.no_more);
            ((ProgressBar) findViewById(R.id.progressbar_refresh_footer)).setVisibility(GONE);
        }
    }

    public void upLoadingStop() {
        // When pull-up or interception is off, the call returns early and isLoading is left
        // unchanged.
        if (!isInterceptTouch || !isEnablePullUp) {
            return;
        }
        isLoading = false;
        // Scrolls from footerHeight back to 0, which matches where a loading pull-up release left
        // the footer.
        mScroller.startScroll(0, footerHeight, 0, -footerHeight, SCROLL_DURATION);
        postInvalidate();
    }

    public void downLoadingStop() {
        if (!isInterceptTouch || !isEnablePullDown) {
            return;
        }
        isLoading = false;
        // Scrolls from -headerHeight back to 0, matching where a refresh release left the header.
        mScroller.startScroll(0, -headerHeight, 0, headerHeight, SCROLL_DURATION);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Called during drawing; while the scroller is still moving, it applies the new position
        // and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * After either callback the layout stays in loading, consuming touches, until the matching
     * stop method clears isLoading.
     */
    public interface LoadListener {
        void onRefreshLoad();

        void onLoadMoreLoad();
    }


}

/*
 * A RecyclerView with pull-to-refresh and pull-up spring-back. It keeps a header child hidden
 * above the list by setting its top margin to minus its height, and lets a downward drag pull it
 * into view at 0.4 of the finger distance. When the header is released fully shown, it stays at 0
 * and the refresh listener gets REFRESHING. When the drag starts at the footer, the footer
 * stretches through its bottom padding and snaps back on release. When scrolling stops near the
 * end, the load-more listener fires once; it can fire again only after setStateLoadFinish clears
 * isLoading. setHeaderView and setFooterView must be called before the first layout, and the
 * layout manager must be a LinearLayoutManager.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;

public class RefreshLoadRecyclerView extends RecyclerView {

    /**
     * Touch-down position of the current gesture; each move and release measures its deltas from
     * here.
     */
    private float mDownX;
    private float mDownY;
    private float currentY = 0;
    /**
     * Zero means no baseline yet. The first qualifying move only stores its y and does not move
     * the header.
     */
    private float lastY = 0; //记录y轴的坐标值，用来计算回弹位移
    /**
     * Reset to 0 on each ACTION_DOWN. updateTopMarginDy applies a step only when this is 0 or
     * equals that step.
     */
    private int lastMarginTop = 0;
    /**
     * Drag damping factor: a 50px finger move shifts the header or footer by 20px.
     */
    private double moveHinder = 0.4; //滑动阻力
    /**
     * Held per instance. Once the header height is non-zero it is never measured again.
     */
    private int headerViewMeasuredHeight; //头部view的测量高度
    /**
     * Bounds how far the footer may stretch. Read in onLayout and read again in onScrolled while
     * it is still 0.
     */
    private int footerViewMeasuredHeight; //底部view的测量高度
    private View mHeaderView; //头部view
    private View mFooterView;// 底部view
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Fallback header height, used when the header measures 0 at first layout.
     */
    private int headerViewHeight; //java代码设置头部的高度
    private int headerFooterCount = 2; // 除循环item外的个数,默认为2
    /**
     * Stays true until the first margin update, so onLayout collapses the header only on layouts
     * before any pull or collapse.
     */
    private boolean isFristLayout = true;
    /**
     * Set when load-more fires; it blocks further load-more calls until setStateLoadFinish.
     */
    private boolean isLoading = false; //  控制上拉加载
    /**
     * True from a refresh-triggering release until setStateRefreshFinish. A cancelled gesture
     * keeps the header shown at 0 while it is set.
     */
    private boolean isRefresh = false; //  控制下拉刷新
    private boolean isHaveHeader = false; // 是否有头部
    private boolean isCanLoadSpringBack = true; // 是否可以加载回弹

    private float mDx;
    private float mDy;
    /**
     * Cleared on ACTION_UP and ACTION_CANCEL, which lets onScrolled collapse a half-shown header
     * during a fling.
     */
    private boolean isTouching = true;
    /**
     * True when the last scroll step had dy > 0, meaning the content moved up.
     */
    private boolean isSlideTop;

    public RefreshLoadRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshLoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLoadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs);
        isFristLayout = true;
    }

    private void initAttributeSet(Context context, AttributeSet attributeSet) {
        // The header flag defaults to true when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RefreshLoadRecyclerView);
        isHaveHeader = typedArray.getBoolean(R.styleable.RefreshLoadRecyclerView_isHaveHeader, true);
        // Sets how many trailing adapter positions count as "at the end" for load-more: 2 with a
        // header, 1 without.
        headerFooterCount = isHaveHeader ? 2 : 1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isFristLayout) {
            // The header height is resolved once; a header that measured 0 falls back to the
            // height given by setHeaderViewHeight.
            if (headerViewMeasuredHeight == 0) {
                headerViewMeasuredHeight = mHeaderView.getMeasuredHeight();
                if (headerViewMeasuredHeight == 0) {
                    headerViewMeasuredHeight = headerViewHeight;
                }
            }
            footerViewMeasuredHeight = mFooterView.getMeasuredHeight();
            // A top margin of minus the height places the header just above the visible area. For
            // a 120px header it is -120.
            updateTopMargin(-headerViewMeasuredHeight);
        }
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public void setHeaderViewHeight(int height) {
        this.headerViewHeight = height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Clears the pull baseline so each new gesture starts measuring from its first
                // downward move.
                lastY = 0;
                lastMarginTop = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float tempX = ev.getX();
                float tempY = ev.getY();
                mDx = tempX - mDownX;
                mDy = tempY - mDownY;
                currentY = tempY;//当前y轴坐标,用来计算偏移量
                // The pull is handled only when the header is the first attached child, meaning
                // the list sits at its top, and the header is enabled.
                if (mHeaderView == getChildAt(0) && isHaveHeader) {

                    // Only drags that are more vertical than horizontal and pointing down pull the
                    // header.
                    if (Math.abs(mDy) > Math.abs(mDx) && mDy > 0.0f) {
                        if (lastY == 0) {
                            lastY = currentY;
                            break;
                        }
                        // Incremental step, cast to int. A 10px finger move gives 4px. A 2px move
                        // gives 0, so lastY stays put and small moves add up until they reach a
                        // whole pixel.
                        int dy = (int) ((currentY - lastY) * moveHinder);
                        if (dy != 0) {
                            if (updateTopMarginDy(dy)) {
                                // The baseline advances only when the step was applied, so no
                                // finger distance is lost.
                                lastY = currentY;
                            }
                        }

                        // 头部未完全拉出时回调-3,完全拉出后回调-2
                        if(mHeaderView.getTop()< 0){
                            // Sent on every qualifying move event, not only when the state
                            // changes.
                            if (mOnRefreshListener != null) {
                                mOnRefreshListener.onStartRefresh(AudioBaseLoadMoreAdapter.refreshState.REFRESHING_PULL);
                            }
                        }else {
                            if (mOnRefreshListener != null) {
                                mOnRefreshListener.onStartRefresh(AudioBaseLoadMoreAdapter.refreshState.REFRESHING_WILL);
                            }
                        }
                    }
                } else if (mFooterView == getChildAt(getChildCount() - 1) && isCanLoadSpringBack) {
                    if (Math.abs(mDy) > Math.abs(mDx) && mDy < 0) {
                        // Total drag from touch-down, damped. A -100px drag gives -40, which
                        // becomes 40px of bottom padding while 40 is below the footer height.
                        mDy = (int) (mDy * moveHinder);
                        if (Math.abs(mDy) < footerViewMeasuredHeight) {
                            updateBottomMargin((int) mDy);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isTouching = false;
                float x = ev.getX();
                float y = ev.getY();
                mDx = x - mDownX;
                mDy = y - mDownY;

                if (mHeaderView == getChildAt(0) && isHaveHeader) {
                    // On release, the header reacts only if it was pulled at least partly into
                    // view by a downward vertical drag.
                    if (Math.abs(mDy) > Math.abs(mDx) && mDy > 0.0f && mHeaderView.getTop() > -headerViewMeasuredHeight) {
                        // If the top is still negative, the pull was not far enough and the header
                        // hides again; otherwise it is pinned at 0 and the refresh starts.
                        if(mHeaderView.getTop()<0){
                            updateTopMargin(-headerViewMeasuredHeight);
                        }else {
                            updateTopMargin(0);
                            if (mOnRefreshListener != null) {
                                // isRefresh is set only when a listener exists, so with no
                                // listener the header stays pinned without the refresh flag.
                                isRefresh = true;
                                if (mOnRefreshListener != null) {
                                    mOnRefreshListener.onStartRefresh(AudioBaseLoadMoreAdapter.refreshState.REFRESHING);
                                }
                            }
                        }
                    }
                } else if (mFooterView == getChildAt(getChildCount() - 1) && isCanLoadSpringBack) {
                    updateBottomMargin(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                if (mHeaderView == getChildAt(0) && isHaveHeader) {
                    if (mHeaderView.getTop() > -headerViewMeasuredHeight) {
                        // A cancelled gesture keeps the header shown if a refresh is running;
                        // otherwise it hides the header.
                        updateTopMargin(isRefresh ? 0 : -headerViewMeasuredHeight);
                    }
                } else if (mFooterView == getChildAt(getChildCount() - 1) && isCanLoadSpringBack) {
                    updateBottomMargin(0);
                }
                break;
        }
        // The event always goes on to RecyclerView, so normal scrolling runs alongside the pull
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        isSlideTop = dy > 0;

        //松手后未向上滑动且已到达顶部时,收起头部view
        RecyclerView.LayoutParams layoutParams = (LayoutParams) mHeaderView.getLayoutParams();
        // After the finger lifts, a scroll that reaches the top with the header partly shown
        // collapses it. A margin of 0 (pinned for refresh) is left alone.
        if (!isTouching && !isSlideTop
                && layoutParams.topMargin < 0   //只有在非下拉刷新情况才执行这段代码
                && !canScrollVertically(-1)
                && mHeaderView == getChildAt(0)) {
            updateTopMargin(-headerViewMeasuredHeight);
        }
        // Once the header is no longer the first child, it is collapsed so it comes back hidden
        // when scrolled into view again.
        if (mHeaderView != getChildAt(0)) {
            //头部view不在首位时将其收起
            updateTopMargin(-headerViewMeasuredHeight);
        }
        if (footerViewMeasuredHeight == 0) {
            footerViewMeasuredHeight = mFooterView.getMeasuredHeight();
        }

    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        switch (state) {
            case SCROLL_STATE_IDLE:
                // This cast needs the list to use a LinearLayoutManager or a subclass of it.
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Example: with 22 items and headerFooterCount 2, load-more fires once the last
                // fully visible position is 20 or higher.
                if (lastVisibleItemPosition >= layoutManager.getItemCount() - headerFooterCount) {
                    if (mOnLoadMoreListener != null && !isLoading) {
                        isLoading = true;
                        mOnLoadMoreListener.onLoadMoreStart();
                    }
                }
                break;
        }
    }

    /**
     * 更新视图的value值
     *
     * @param value 修改的值
     */
    private void updateTopMargin(final int value) {
        int top = mHeaderView.getTop(); //头部view当前位置
        // setTop moves the header at once; the margin keeps that offset through the next layout
        // pass.
        mHeaderView.setTop(value);
        RecyclerView.LayoutParams layoutParams = (LayoutParams) mHeaderView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, value, layoutParams.rightMargin, layoutParams.bottomMargin);
        mHeaderView.setLayoutParams(layoutParams);
        isFristLayout = false;
    }

    /**
     * 根据拉动距离更新view
     *
     * @param dy 拉动的偏移量
     * @return 是否已更新
     */
    private boolean updateTopMarginDy(final int dy) {
        // Skips the step when lastMarginTop is neither 0 nor equal to dy; the caller then keeps
        // its old baseline.
        if (!(lastMarginTop == dy || lastMarginTop == 0))
            return false;
        // Relative move: the new top is the current top plus the damped step.
        int top = dy + mHeaderView.getTop();//头部view新位置
        mHeaderView.setTop(top);
        RecyclerView.LayoutParams layoutParams = (LayoutParams) mHeaderView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, top, layoutParams.rightMargin, layoutParams.bottomMargin);
        mHeaderView.setLayoutParams(layoutParams);
        isFristLayout = false;
        return true;
    }

    /**
     * 更新底部
     *
     * @param value 底部偏移量
     */
    private void updateBottomMargin(final int value) {
        // Padding is the negated offset. A pull value of -40 gives 40px of bottom padding, and 0
        // restores it.
        mFooterView.setPadding(mFooterView.getPaddingLeft(), mFooterView.getPaddingTop(), mFooterView.getPaddingRight(), -value);
    }

    public void refreshEnd() {
        // On the main thread the header collapses at once; otherwise the collapse is posted to the
        // header's message queue.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            updateTopMargin(-headerViewMeasuredHeight);
        } else {
            mHeaderView.post(new Runnable() {
                @Override
                public void run() {
                    updateTopMargin(-headerViewMeasuredHeight);
                }
            });
        }
    }


    /**
     * 刷新结束
     */
    public void setStateRefreshFinish() {
        refreshEnd();
        // The flag clears right away, even when the collapse was posted and has not run yet.
        isRefresh = false;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * 设置加载结束
     */
    public void setStateLoadFinish() {
        // Clearing the flag re-arms load-more for the next time scrolling stops near the end.
        isLoading = false;
        updateBottomMargin(0);
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 是否加载回弹效果
     *
     * @param area 是否可以加载回弹
     */
    public void setCanLoadSpringBack(boolean area) {
        isCanLoadSpringBack = area;
        // Any current footer stretch is reset, whether spring-back is being turned on or off.
        updateBottomMargin(0);
    }

    /**
     * 下拉刷新监听器
     */
    public interface OnRefreshListener {
        /**
         * 开始刷新
         */
        void onStartRefresh(int state);
    }

    /**
     * 上拉加载更多
     */
    public interface OnLoadMoreListener {
        /**
         * 开始加载
         */
        void onLoadMoreStart();

    }

    /**
     * 下拉刷新监听器
     *
     * @param onRefreshListener 下拉刷新监听器
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    /**
     * 上拉加载监听器
     *
     * @param onLoadMoreListener 上拉加载监听器
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }
}

// Stand-in for LRecyclerView's (com.github.jdsjlzx) LuRecyclerView: a RecyclerView that asks for the next page when
// scrolled to its end and shows a footer (loading / no more / no network, tap to reload).
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

public class LuRecyclerView extends RecyclerView {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_NETWORK_ERROR = 3;

    private boolean mLoadMoreEnabled = true;
    private boolean mLoading;
    private boolean mNoMore;
    private boolean mRefreshing;
    private OnLoadMoreListener mLoadMoreListener;
    private OnNetWorkErrorListener mNetWorkErrorListener;
    private String mLoadingHint = "Loading...";
    private String mNoMoreHint = "No more";
    private String mNoNetWorkHint = "Network error, tap to retry";
    private int mFooterState = STATE_NORMAL;

    private LinearLayout mFooter;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private LuRecyclerViewAdapter mWrapAdapter;

    public LuRecyclerView(Context context) {
        this(context, null);
    }

    public LuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFooter = new LinearLayout(context);
        mFooter.setOrientation(LinearLayout.HORIZONTAL);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mFooter.setPadding(pad, pad, pad, pad);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooter.addView(mFooterProgress);
        mFooterText = new TextView(context);
        mFooterText.setPadding(pad, 0, 0, 0);
        mFooter.addView(mFooterText);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFooterState == STATE_NETWORK_ERROR && mNetWorkErrorListener != null) {
                    setFooterState(STATE_LOADING);
                    mNetWorkErrorListener.reload();
                }
            }
        });
        setFooterState(STATE_NORMAL);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = adapter instanceof LuRecyclerViewAdapter ? (LuRecyclerViewAdapter) adapter : null;
        if (mWrapAdapter != null && mLoadMoreEnabled) {
            mWrapAdapter.setLoadMoreView(mFooter);
        }
        super.setAdapter(adapter);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.setLoadMoreView(enabled ? mFooter : null);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        mNetWorkErrorListener = listener;
        mLoading = false;
        setFooterState(STATE_NETWORK_ERROR);
    }

    public void setNoMore(boolean noMore) {
        mLoading = false;
        mNoMore = noMore;
        setFooterState(noMore ? STATE_NO_MORE : STATE_NORMAL);
    }

    /** Marks a refresh (first page) in progress: a list that said "no more" may load pages again. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            mNoMore = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /** A page has arrived (pageSize: the size of a full page). */
    public void refreshComplete(int pageSize) {
        mLoading = false;
        mRefreshing = false;
        if (!mNoMore) {
            setFooterState(STATE_NORMAL);
        }
    }

    public boolean isNoMore() {
        return mNoMore;
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        // indicatorColor is ignored in this stub, whereas the library colours the loading
        // indicator with it.
        mFooterText.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        mFooter.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        mLoadingHint = loading;
        mNoMoreHint = noMore;
        mNoNetWorkHint = noNetWork;
        setFooterState(mFooterState);
    }

    private void setFooterState(int state) {
        mFooterState = state;
        mFooterProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mFooterText.setVisibility(state == STATE_NORMAL ? GONE : VISIBLE);
        mFooterText.setText(state == STATE_LOADING ? mLoadingHint : state == STATE_NO_MORE ? mNoMoreHint
                : state == STATE_NETWORK_ERROR ? mNoNetWorkHint : "");
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (mLoadMoreListener == null || !mLoadMoreEnabled || mLoading || mNoMore || mRefreshing
                || mFooterState == STATE_NETWORK_ERROR || mWrapAdapter == null
                || mWrapAdapter.getInnerAdapter().getItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int last = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        if (last >= layoutManager.getItemCount() - 1) {
            mLoading = true;
            setFooterState(STATE_LOADING);
            mLoadMoreListener.onLoadMore();
        }
    }
}

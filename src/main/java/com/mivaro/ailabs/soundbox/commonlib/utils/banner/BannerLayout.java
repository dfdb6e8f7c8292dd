/*
 * Wraps a horizontal RecyclerView in a FrameLayout to show a paged banner. A PagerSnapHelper makes
 * each drag or fling settle on one item. An item decoration spaces the items, and a scroll
 * listener reports the adapter position of the settled item. The caller supplies the adapter, the
 * spacing and the listener, in any order, because setItemSpace invalidates decorations already
 * applied.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils.banner;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 横向轮播：条目由调用方的 RecyclerView 适配器给出，一次翻一页并停在某一条上，停下时回调当前条目的位置。
 */
public class BannerLayout extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private OnBannerItemScrollListener mOnBannerItemScrollListener;
    private int mItemSpace;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Half the space goes on each side, so two neighbours end up separated by the full
                // mItemSpace: 20 px gives 10 px + 10 px. With an odd value, integer division loses
                // a pixel (21 gives 10 + 10).
                outRect.left = mItemSpace / 2;
                outRect.right = mItemSpace / 2;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reports only when scrolling has fully stopped, so each drag or fling ends in at
                // most one callback rather than one per frame; with no listener set, nothing is
                // computed.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || mOnBannerItemScrollListener == null) {
                    return;
                }
                // The snap view is the child the helper aligns to; it is null when nothing is laid
                // out, and then no position is reported.
                View snapView = snapHelper.findSnapView(mLayoutManager);
                if (snapView != null) {
                    mOnBannerItemScrollListener.onItemScroll(mLayoutManager.getPosition(snapView));
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 相邻条目之间的间距（像素）。
     */
    public void setItemSpace(int itemSpace) {
        mItemSpace = itemSpace;
        // Marks existing offsets dirty and requests layout, so items already on screen pick up the
        // new spacing too, not only items bound later.
        mRecyclerView.invalidateItemDecorations();
    }

    public void setOnBannerItemScrollListener(OnBannerItemScrollListener listener) {
        mOnBannerItemScrollListener = listener;
    }

    public interface OnBannerItemScrollListener {
        void onItemScroll(int loc);
    }
}

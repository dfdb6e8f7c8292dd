/*
 * Extends RecyclerView.Adapter with an optional pull-refresh header at position 0 and a load-more
 * footer at the last position, leaving item rows to subclasses through createItemViewHolder,
 * onBindItemViewHolder and getItemCount. getItemViewType picks the row kind and onCreateViewHolder
 * builds the matching holder. onBindViewHolder either draws the header or footer from the single
 * recyclerState field, or hands the item position, shifted past any header, to the subclass.
 * Callers change the shown state through setResreshLoadState, which rebinds every row, and the
 * nested scroll listener calls onLoadMore when a scroll toward the end stops with the last row
 * visible.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

/**
 * @ProjectName: AIHeadSet
 * @Description: 实现下拉刷新与上拉加载状态显示的基类
 */
public abstract class AudioBaseLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and the grid
     * span lookup.
     */
    final int TYPE_ITEM = 0;
    final int TYPE_FOOTER = 1;
    final int TYPE_HEADER = 2;
    /**
     * 加载状态
     */
    public int recyclerState = 2;
    private View footerView;
    private View headerView;
    /**
     * When false, position 0 is an ordinary row and onBindViewHolder passes positions through
     * unshifted.
     */
    public boolean isHaveHeader = false;

    @Override
    public int getItemViewType(int position) {
        // The header test comes first, so with a header and a count of 1 the only row is the
        // header, not the footer. In every other case the last position is the footer, so a
        // subclass's getItemCount must include that slot.
        if ((position == 0) && isHaveHeader) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Inflates the footer layout and keeps it for the next footer holder that onCreateViewHolder
     * builds; the returned view is that same kept view.
     */
    public View setFooterView(Context context, ViewGroup view) {
        footerView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_loadmore_footer, view, false);
        return footerView;
    }

    /**
     * Same as setFooterView, but the kept view goes to the next header holder.
     */
    public View setHeaderView(Context context, ViewGroup view) {
        headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_loadmore_header, view, false);
        return headerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return createItemViewHolder(parent);
        } else if (viewType == TYPE_FOOTER) {
            // A kept footer view backs only the next footer holder. Every later holder gets its
            // own view, since one view cannot have two parents.
            if (footerView == null) {
                footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loadmore_footer, parent, false);
            }
            View footer = footerView;
            footerView = null;
            return new FooterViewHolder(footer);
        } else if (viewType == TYPE_HEADER && isHaveHeader) {
            // Like the footer branch, a view kept by setHeaderView backs one holder and is then
            // cleared.
            if (headerView == null) {
                headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loadmore_header, parent, false);
            }
            View header = headerView;
            headerView = null;
            return new HeaderViewHolder(header);
        }
        // Reached for an unknown type, or for TYPE_HEADER while isHaveHeader is false.
        return null;
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout loadingLi;
        private LinearLayout endLi;
        private final View bottomView;

        public FooterViewHolder(View footerView) {
            super(footerView);
            loadingLi = footerView.findViewById(R.id.audio_no_data_load_li);
            endLi = footerView.findViewById(R.id.audio_no_data_end_li);
            bottomView = footerView.findViewById(R.id.audio_no_data_bottom_view);
        }
    }


    /**
     * Shows one footer look per load state. LOADING shows the loading row and the bottom view.
     * LOADING_COMPLIETE hides the loading row with INVISIBLE so it keeps its space. LOADING_END
     * shows the end row and removes the bottom view. LOADING_END_GONE hides both rows but keeps
     * the bottom view. A refreshState value matches no case, so the views keep whatever visibility
     * they last had.
     */
    void footBindViewHolder(RecyclerView.ViewHolder holder) {
        FooterViewHolder tmpHolder = (FooterViewHolder) holder;
        switch (recyclerState) {
            case loadState.LOADING:
                tmpHolder.loadingLi.setVisibility(View.VISIBLE);
                tmpHolder.endLi.setVisibility(View.GONE);
                tmpHolder.bottomView.setVisibility(View.VISIBLE);
                break;
            case loadState.LOADING_COMPLIETE:
                tmpHolder.loadingLi.setVisibility(View.INVISIBLE);
                tmpHolder.endLi.setVisibility(View.GONE);
                tmpHolder.bottomView.setVisibility(View.VISIBLE);
                break;
            case loadState.LOADING_END:
                tmpHolder.loadingLi.setVisibility(View.GONE);
                tmpHolder.endLi.setVisibility(View.VISIBLE);
                tmpHolder.bottomView.setVisibility(View.GONE);
                break;
            case loadState.LOADING_END_GONE:
                tmpHolder.loadingLi.setVisibility(View.GONE);
                tmpHolder.endLi.setVisibility(View.GONE);
                tmpHolder.bottomView.setVisibility(View.VISIBLE);
                break;

        }
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout refreshingLi;
        private final LinearLayout willRefreshLi;
        private final LinearLayout pullRefreshLi;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            refreshingLi = headerView.findViewById(R.id.loadmore_header_refreshing);
            willRefreshLi = headerView.findViewById(R.id.loadmore_header_will_refresh);
            pullRefreshLi = headerView.findViewById(R.id.loadmore_header_pull_refresh);
        }
    }


    /**
     * Shows exactly one of the three header rows for the matching refreshState value; a loadState
     * value matches no case and leaves the rows as they were.
     */
    void headBindViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder tmpHolder = (HeaderViewHolder) holder;
        switch (recyclerState) {
            case refreshState.REFRESHING:
                tmpHolder.refreshingLi.setVisibility(View.VISIBLE);
                tmpHolder.willRefreshLi.setVisibility(View.GONE);
                tmpHolder.pullRefreshLi.setVisibility(View.GONE);
                break;
            case refreshState.REFRESHING_WILL:
                tmpHolder.refreshingLi.setVisibility(View.GONE);
                tmpHolder.willRefreshLi.setVisibility(View.VISIBLE);
                tmpHolder.pullRefreshLi.setVisibility(View.GONE);
                break;
            case refreshState.REFRESHING_PULL:
                tmpHolder.refreshingLi.setVisibility(View.GONE);
                tmpHolder.willRefreshLi.setVisibility(View.GONE);
                tmpHolder.pullRefreshLi.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FooterViewHolder) {
            footBindViewHolder(holder);
        } else if (holder instanceof HeaderViewHolder && isHaveHeader) {
            headBindViewHolder(holder);
        } else {
            // Item positions leave out the header: with a header, adapter position 3 becomes data
            // position 2.
            int newPosition = isHaveHeader ? position - 1 : position;
            onBindItemViewHolder(holder, newPosition);
        }
    }

    /**
     * Stores the state and calls notifyDataSetChanged, so the header and footer are redrawn with
     * it; item rows are rebound as well.
     */
    public void setResreshLoadState(int state) {
        LogUtils.debug("加载状态   " + state);
        this.recyclerState = state;
        notifyDataSetChanged();
    }

    /**
     * Needs the RecyclerView to use a LinearLayoutManager or a subclass such as GridLayoutManager;
     * any other manager makes the cast throw ClassCastException.
     */
    public abstract static class EndLessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        //标记是否向上滑动
        private boolean isSlidingUpward = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            // 当不滑动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Checked only when scrolling settles. With 21 rows, lastVisiblePosition 20 and a
                // last positive dy call onLoadMore; stopping there after scrolling back (dy < 0)
                // calls onNotifyData instead.
                if (lastVisiblePosition == (layoutManager.getItemCount() - 1) && isSlidingUpward) {
                    onLoadMore();
                } else {
                    onNotifyData();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Holds only the latest scroll step, so a final step with dy 0 clears the flag; a
            // positive dy means the content moved toward later rows.
            isSlidingUpward = dy > 0;
        }

        //向上滑动到最后一项时加载更多
        public abstract void onLoadMore();

        /**
         * Empty hook run each time scrolling stops without calling onLoadMore; override it to
         * react.
         */
        public void onNotifyData() {
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only for grids: the footer spans the full row so it sits below the items rather than in
        // one column, and every other type, header included, takes one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemType = getItemViewType(position);
                    // 判断是FOOTER时，占据整行
                    return itemType == TYPE_FOOTER ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }






    /**
     * Header states, all negative so they never clash with loadState values in recyclerState.
     */
    public interface refreshState {
        int REFRESHING_WILL = -2;//将要刷新
        int REFRESHING = -1;//正在刷新
        int REFRESHING_PULL = -3;//下拉刷新
    }

    //加载更多状态
    public interface loadState {
        int LOADING = 1;//正在加载
        int LOADING_COMPLIETE = 2;//加载完成
        int LOADING_END = 3;//加载到底
        int LOADING_END_GONE = 4;//加载到底隐藏
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Subclasses return the total row count, including the footer slot and any header slot, since
     * getItemViewType derives both from it.
     */
    @Override
    public abstract int getItemCount();
}

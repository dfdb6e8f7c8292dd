/*
 * Base class for paged RecyclerView adapters that show item rows followed by a load-more footer.
 * onCreateViewHolder builds item holders through the subclass's createItemViewHolder and builds
 * footer holders itself. Subclasses decide positions and types through getItemViewType and
 * getItemCount, and call footBindViewHolder for footer rows. setLoadState switches the footer
 * between loading, no more data and hidden, and EndLessRecyclerOnScrollListener asks for the next
 * page when scrolling stops at the end. Under a GridLayoutManager, the footer spans a full row.
 */
package com.mivaro.aiheadset.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

public abstract class BroadcastBaseLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes that subclasses return from getItemViewType; onCreateViewHolder and the grid span
     * lookup compare against them.
     */
    final int TYPE_ITEM = 0;
    final int TYPE_FOOTER = 1;
    public static final int LOADING_MORE = 1;//正在加载
    public static final int NO_MORE = 2;//没有更多数据
    public static final int NO_FOOTER = 3;//不显示底部view
    /**
     * Read by footBindViewHolder and changed only through setLoadState, which rebinds all rows.
     */
    int loadState = LOADING_MORE;//上拉加载更多状态,默认为正在加载

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_ITEM) {
            return createItemViewHolder(viewGroup);
        } else if (i == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_footer_loadmore, viewGroup, false);
            return new FooterViewHolder(itemView);
        } else {
            return null;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final View bottom_space_view;
        private LinearLayout no_more_data;
        private LinearLayout loading_data;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loading_data = itemView.findViewById(R.id.loading_data);
            no_more_data = itemView.findViewById(R.id.no_more_data);
            bottom_space_view = itemView.findViewById(R.id.bottom_space_view);
        }
    }

    /**
     * The holder must be a FooterViewHolder, or the cast throws. The bottom spacer stays visible
     * in all three states, NO_FOOTER hides both the loading and no-more-data views, and an unknown
     * state leaves the views as they were.
     */
    void footBindViewHolder(RecyclerView.ViewHolder footViewHolder) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) footViewHolder;
        switch (loadState) {
            case LOADING_MORE://正在加载
                footerViewHolder.loading_data.setVisibility(View.VISIBLE);
                footerViewHolder.no_more_data.setVisibility(View.GONE);
                footerViewHolder.bottom_space_view.setVisibility(View.VISIBLE);
                break;
            case NO_MORE://没有更多数据
                footerViewHolder.loading_data.setVisibility(View.GONE);
                footerViewHolder.no_more_data.setVisibility(View.VISIBLE);
                footerViewHolder.bottom_space_view.setVisibility(View.VISIBLE);
                break;
            case NO_FOOTER:
                footerViewHolder.loading_data.setVisibility(View.GONE);
                footerViewHolder.no_more_data.setVisibility(View.GONE);
                footerViewHolder.bottom_space_view.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup);

    /**
     * Subclasses bind both item and footer rows here; footer positions need footBindViewHolder to
     * get their state.
     */
    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i);


    public void setLoadState(int loadState) {
        LogUtils.debug("正在加载1;加载完成2;加载到底3   " + loadState);
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * 上拉加载更多
     */
    public abstract static class EndLessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        //判断是上滑还是下滑
        private boolean isSlidingUpward = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The cast needs a LinearLayoutManager or a subclass of it, such as GridLayoutManager.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            //得到当前显示的最后一项子条目
            int lastItemPosition = manager.findLastVisibleItemPosition();
            //  newState == RecyclerView.SCROLL_STATE_IDLE 无滚动状态  滚动停止状态
            //总条目 == 最后一项children 并且为上滑状态
            if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (lastItemPosition == (manager.getItemCount() - 1))
                    && isSlidingUpward) {
                // Loads only when scrolling has stopped, the adapter's last position is visible,
                // and the latest scroll step had a positive dy. For example, with 21 rows the last
                // visible position must be 20.
                onLoadMore();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Each scroll step overwrites the direction, so only the most recent step counts when
            // the scroll goes idle.
            super.onScrolled(recyclerView, dx, dy);
            //dy > 0 为上滑 dy<0为下滑
            isSlidingUpward = dy > 0;
        }

        //上拉加载更多
        public abstract void onLoadMore();
    }

    @Override
    public abstract int getItemViewType(int position);

    @Override
    public abstract int getItemCount();

    abstract int getLayout();


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        //判断当前layoutManager是否为GridLayoutManager
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // With a span count of 3, the footer position gets 3 spans and every other row
                // gets 1, so the footer fills its own row.
                @Override
                public int getSpanSize(int position) {
                    //底部view占满一行，其余条目占一格
                    return getItemViewType(position) == TYPE_FOOTER ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }
}

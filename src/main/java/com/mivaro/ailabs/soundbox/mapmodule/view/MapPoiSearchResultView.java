/*
 * Shows Baidu map POI search results as a vertical list with dividers; with no results it shows a
 * single placeholder row whose text depends on network state and a loading flag. The list field is
 * the one data source shared by the adapter and the row click listener. doRefresh fills the list
 * and clears the loading flag. show, hide and showLoading empty the list and set the flag, so the
 * placeholder reads as loading. A tap on a result row hands the matching PoiInfo to the
 * OnPoiItemClick given to the constructor.
 */
package com.mivaro.ailabs.soundbox.mapmodule.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.mapmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description:view to show poi search result
 */
public class MapPoiSearchResultView extends RecyclerView {
    private final String TAG = MapPoiSearchResultView.class.getSimpleName();
    private Context mContext;
    private OnPoiItemClick mOnPoiItemClick;
    /**
     * Backing list read by the adapter and the click listener; it is cleared and refilled in place
     * and never reassigned, so both always see the same instance.
     */
    private List<PoiInfo> list = new ArrayList<>();
    private MapPoiSearchAdapter adapter = new MapPoiSearchAdapter();

    public MapPoiSearchResultView(Context context, OnPoiItemClick onPoiItemClick) {
        super(context);
        this.mContext = context;
        this.mOnPoiItemClick = onPoiItemClick;
        this.setLayoutManager(new LinearLayoutManager(context));
        this.setAdapter(adapter);
        this.setBackgroundResource(R.drawable.map_bg_city);
        this.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.maplinersplit));
        this.addItemDecoration(itemDecoration);
    }

    /**
     * update dataSource
     *
     * @param lists dataSource
     */
    public void doRefresh(List<PoiInfo> lists) {
        // Clearing first and then copying keeps the adapter's list reference. A null argument
        // leaves the list empty, so the next bind shows the no-data placeholder (or the no-network
        // text when offline) instead of the loading text.
        this.list.clear();
        isLoading = false;
        if (lists != null) this.list.addAll(lists);
        adapter.notifyDataSetChanged();
        // Returns to the first row so a new result set does not open at the old scroll position.
        this.scrollToPosition(0);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // Each time the view becomes visible it starts empty in the loading state until doRefresh
        // delivers results.
        showLoading();
    }

    public void hide() {
        this.setVisibility(View.GONE);
        // Hiding also empties the list and resets the loading flag, the same reset that show
        // performs.
        showLoading();
    }

    public void showLoading() {
        this.list.clear();
        isLoading = true;
        // notifyDataSetChanged makes the adapter rebind its single placeholder row, which now
        // reads as loading if the network is connected.
        adapter.notifyDataSetChanged();
    }

    /**
     * True until the first doRefresh; it is only consulted when the list is empty and the network
     * is connected, to choose between the loading and no-data placeholder.
     */
    private boolean isLoading = true;

    /**
     * Maps an empty list to one placeholder row of view type 1; otherwise it creates one row of
     * type 0 per PoiInfo.
     */
    class MapPoiSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_poi_search_item, parent, false);
                // Only result rows get the click listener; the placeholder row is not clickable.
                view.setOnClickListener(onClickListener);
                return new PoiViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_poi_nodata, parent, false);
                return new NoItemViewHolder(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks the placeholder; the base adapter returns 0 for every position, which
            // is the result row type.
            if (list.size() == 0) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // Reporting one item for an empty list is what makes the placeholder row appear at
            // all.
            if (list.size() == 0) {
                return 1;
            }
            return list.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (this.getItemViewType(position) == 0) {
                PoiInfo poiInfo = list.get(position);
                PoiViewHolder poiHolder = (PoiViewHolder) holder;
                poiHolder.mLocation.setText(poiInfo.name);
                poiHolder.mMessage.setText(poiInfo.address);
                // The position is stored as a tag so the click listener can later look up the
                // PoiInfo.
                poiHolder.mRootView.setTag(position);
            } else {
                // Network state is checked first, so offline the no-network text wins even while
                // loading. For example, connected with isLoading false gives the no-data text with
                // the error image visible; the image is hidden in the other two cases.
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    NoItemViewHolder itemHolder = (NoItemViewHolder) holder;
                    itemHolder.mErrorImage.setVisibility(GONE);
                    itemHolder.mErrorText.setText(mContext.getResources().getString(R.string.map_poi_nonetwork));
                } else {
                    if (isLoading) {
                        NoItemViewHolder itemHolder = (NoItemViewHolder) holder;
                        itemHolder.mErrorImage.setVisibility(GONE);
                        itemHolder.mErrorText.setText(mContext.getResources().getString(R.string.map_poi_loading));
                    } else {
                        NoItemViewHolder itemHolder = (NoItemViewHolder) holder;
                        itemHolder.mErrorImage.setVisibility(VISIBLE);
                        itemHolder.mErrorText.setText(mContext.getResources().getString(R.string.map_poi_nodata));
                    }
                }
            }
        }
    }

    class PoiViewHolder extends RecyclerView.ViewHolder {

        TextView mLocation;
        TextView mMessage;
        LinearLayout mRootView;

        public PoiViewHolder(View itemView) {
            super(itemView);
            mLocation = (TextView) itemView.findViewById(R.id.map_poi_point);
            mMessage = (TextView) itemView.findViewById(R.id.map_poi_message);
            mRootView = (LinearLayout) itemView.findViewById(R.id.map_poi_rootview);
        }
    }

    class NoItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mErrorImage;
        TextView mErrorText;

        public NoItemViewHolder(View itemView) {
            super(itemView);
            mErrorImage = (ImageView) itemView.findViewById(R.id.map_error_image);
            mErrorText = (TextView) itemView.findViewById(R.id.map_error_text);
        }
    }

    public interface OnPoiItemClick {
        void onPoiItemClick(PoiInfo poiInfo);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Ignores clicks that arrive after the list has been emptied, for example while
                // loading.
                if (list.size() == 0) return;
                // The tag is the adapter position stored in onBindViewHolder; any exception here,
                // such as a missing tag or an out-of-range index, is only logged.
                int idx = (int) v.getTag();
                mOnPoiItemClick.onPoiItemClick(list.get(idx));
            } catch (Exception e) {
                LogX.e(TAG, e.getMessage());
            }
        }
    };
}

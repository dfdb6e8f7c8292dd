/*
 * Shows broadcast entries as rows with an icon and a resource title, followed by one footer row
 * for loading more. When the list is non-empty the item count is its size plus one, and the last
 * position reports view type 1 while every other position reports 0. Row holders are filled from
 * BroadcastOperateInfo, and footer holders go to footBindViewHolder in the base adapter. currIndex
 * picks the single row whose title is enabled. The data and index setters store values without
 * notifying, so the caller decides when to refresh.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.broadcast.BroadcastOperateInfo;
import com.mivaro.player.base.OnViewClickListener;

import java.util.List;

public class BroadcastOperateAdapter extends BroadcastBaseLoadMoreAdapter {

    private Context mContext;
    private List<BroadcastOperateInfo> broadcastInfoList;
    private OnViewClickListener<BroadcastOperateInfo> mOnViewClickListener;
    /**
     * -1 lies outside every position, so nothing is highlighted at first.
     */
    private int currIndex = -1;
    private boolean isPlaying;

    public BroadcastOperateAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * For example, with 3 entries getItemCount is 4, so position 3 is the footer (type 1) and
     * positions 0 to 2 are rows (type 0).
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一项为加载更多的底部视图
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    int getLayout() {
        return R.layout.broadcast_list_item;
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // The view is inflated against parent for its layout params but left unattached, because
        // RecyclerView attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.broadcast_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            boolean isChose = false;
            if (currIndex == position) {
                isChose = true;
            }
            // isChose is true only when position equals currIndex.
            LogUtils.debug("position = " + position + ",  isChose" + isChose);

            final BroadcastOperateInfo broadcastInfo = broadcastInfoList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            //专辑图片
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_img)
                    .error(R.mipmap.default_img);
            Glide.with(mContext).load(broadcastInfo.getIcon()).apply(options).into(viewHolder.iv);
            //节目名称
            viewHolder.title.setText(broadcastInfo.getResTitle());
            // The enabled state is the only thing that marks the chosen row's title.
            viewHolder.title.setEnabled(isChose);
            // broadcastInfo and position are fixed when the row is bound; a row that has not been
            // rebound after a data change reports its old entry.
            holder.itemView.setOnClickListener(view -> {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onViewClick(broadcastInfo, position, view);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            footBindViewHolder(holder);
        }
    }

    @Override
    public int getItemCount() {
        // With no entries there is no footer either, because the count drops to 0.
        if (broadcastInfoList != null && broadcastInfoList.size() > 0) {
            return broadcastInfoList.size() + 1;
        }
        return 0;
    }

    public void setAdapterData(List<BroadcastOperateInfo> audioList) {
        LogUtils.debug("broadcastInfoList: " + audioList);
        // Only the reference is kept, so later changes to the caller's list show up here once the
        // adapter is notified.
        this.broadcastInfoList = audioList;
    }

    public void setOnViewClickListener(OnViewClickListener<BroadcastOperateInfo> onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv;
        private final TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.broadcast_item_iv);
            title = itemView.findViewById(R.id.broadcast_item_title);
        }
    }


    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    /**
     * 设置播放列表当前播放的下标
     */
    public void setCurrPlayingMusicIndexAndIsPlaying(int currPlayingMusicIndex, boolean isPlaying) {
        // Stores both values without notifying; rebinding is needed for the highlight to move.
        this.currIndex = currPlayingMusicIndex;
        this.isPlaying = isPlaying;
    }

    public boolean getIsPlaying() {
        return this.isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}

/*
 * Shows audio items as rows with a picture and a title, plus one extra footer row at the end for
 * loading more. The row count is the list size plus one when the list has items, and the last
 * position is given view type 1 so the base adapter can handle the footer. Row holders are filled
 * from the list, and footer holders are passed to footBindViewHolder. currIndex marks the chosen
 * row, whose title is the only one enabled. The setters only store values, so callers must refresh
 * the adapter themselves.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.player.base.OnViewClickListener;
import com.mivaro.player.bean.AudioItem;

import java.util.List;

/**
 * 广播
 */
public class BroadcastListAdapter extends BroadcastBaseLoadMoreAdapter{

    private Context mContext;
    private List<AudioItem> audioList;
    private OnViewClickListener<AudioItem> mOnViewClickListener;
    /**
     * -1 matches no position, so no title is enabled until an index is set.
     */
    private int currIndex = -1;
    private boolean isPlaying;

    public BroadcastListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * For example, with 5 items the count is 6: position 5 returns 1 for the footer, and positions
     * 0 to 4 return 0.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一项为加载更多的底部视图
        if (position + 1 == getItemCount()) {
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    int getLayout() {
        return 0;
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // The view is not attached to parent (attachToRoot is false) because the RecyclerView adds
        // it itself, but parent still supplies the layout params.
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
            Log.d("cy", "position = " + position);

            final AudioItem item = audioList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            //专辑图片
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_img)
                    .error(R.mipmap.default_img);
            Glide.with(mContext).load(item.getImageUrl()).apply(options).into(viewHolder.iv);
            //节目名称
            viewHolder.title.setText(item.getTitle());
            // Only the currIndex row gets enabled, which lets an enabled/disabled state in the
            // layout style the chosen title.
            viewHolder.title.setEnabled(isChose);
            // The lambda captures the item and position at bind time, so after the list changes
            // the row must be rebound before its clicks report the new item.
            holder.itemView.setOnClickListener(view -> {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onViewClick(item, position, view);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            footBindViewHolder(holder);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so not even the footer appears.
        if (audioList != null && audioList.size() > 0) {
            return audioList.size() + 1;
        }
        return 0;
    }

    public void setData(List<AudioItem> audioList) {
        LogUtils.debug("audioList:" + audioList);
        // Only the reference is stored; call notifyDataSetChanged afterwards to redraw.
        this.audioList = audioList;
    }

    public void setOnViewClickListener(OnViewClickListener<AudioItem> onViewClickListener) {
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
        // Neither field triggers a redraw here; rows pick up the new highlight only when rebound.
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

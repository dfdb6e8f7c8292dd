/*
 * Shows broadcast stations as rows with an icon and a title, followed by one footer row when the
 * list is not empty, on top of BroadcastBaseLoadMoreAdapter. getItemCount and getItemViewType
 * together put the footer at the last position, and onBindViewHolder tells the row holder from
 * FooterViewHolder by class and hands footers to footBindViewHolder. currIndex marks the row whose
 * title is enabled; setAdapterData and the index and play setters change state without refreshing,
 * so the caller must notify the adapter.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.broadcast.BroadcastInfo;
import com.mivaro.player.base.OnViewClickListener;

import java.util.List;

public class TabBroadcastAdapter extends BroadcastBaseLoadMoreAdapter {


    /**
     * Stores the caller's list reference; a null or empty list yields no rows and no footer.
     */
    private List<BroadcastInfo>  broadcastInfoList;
    private Context mContext;

    /**
     * -1 matches no position, so no title is enabled.
     */
    private int currIndex = -1;//当前播放的音乐下标
    private boolean isPlaying;

    private OnViewClickListener<BroadcastInfo> mOnViewClickListener;

    /**
     * Holds the icon and title views of a station row; footers use FooterViewHolder instead.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv;
        private final TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.broadcast_item_iv);
            title = itemView.findViewById(R.id.broadcast_item_title);
        }
    }


    public TabBroadcastAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            // With 5 stations getItemCount is 6, so position 5 returns 1 for the footer and
            // positions 0 to 4 return 0.
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.broadcast_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    int getLayout() {
        return R.layout.broadcast_list_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // This local flag only means the row is at currIndex; the title's enabled state
            // follows it whether or not playback is on.
            boolean isPlaying = currIndex == position;
            LogUtils.debug("position = " + position + ",  currIndex: "+ currIndex);
            final BroadcastInfo source = broadcastInfoList.get(position);
            ViewHolder viewHolder = (ViewHolder)holder;
            // The default image fills in while the icon loads and when loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_img)
                    .error(R.mipmap.default_img);
            RequestManager requestManager = Glide.with(mContext);
            RequestBuilder<Drawable> tRequestBuilder = requestManager.load(source.getIcon());
            tRequestBuilder.apply(options).into(viewHolder.iv);

            viewHolder.title.setText(source.getResTitle());
            viewHolder.title.setEnabled(isPlaying);

            // The lambda captures the station and position of this bind, so the listener gets the
            // values current at that time.
            viewHolder.itemView.setOnClickListener(v->{
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onViewClick(source, position, v);
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            footBindViewHolder(holder);
        }

    }

    @Override
    public int getItemCount() {
        if (broadcastInfoList != null && broadcastInfoList.size() > 0) {
            // The extra 1 is the footer row, which exists only when there is at least one station.
            return broadcastInfoList.size() + 1;
        } else {
            return 0;
        }
    }

    public void setAdapterData(List<BroadcastInfo> broadcastInfos) {
        LogUtils.debug("broadcastInfoList: "+broadcastInfos);
        broadcastInfoList = broadcastInfos;
    }

    public void setOnViewClickListener(OnViewClickListener<BroadcastInfo> onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

    public void setCurrIndex(int index) {
        currIndex = index;
    }

    /**
     * Updates both values without a redraw; rows reflect them the next time they are bound.
     */
    public void setCurrPlayingMusicIndexAndIsPlaying(int currIndex, boolean isPlaying) {
        this.currIndex = currIndex;
        this.isPlaying = isPlaying;
    }

    public boolean getIsPlaying() {
        return this.isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getCurrIndex() {
        return this.currIndex;
    }
}

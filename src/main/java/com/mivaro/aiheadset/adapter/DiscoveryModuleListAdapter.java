/*
 * Shows a numbered list of audio items, each with title, artist and album, followed by one tip
 * view at the end. When the list is non-empty the count is its size plus one, and the position
 * equal to the size reports view type -1. onCreateViewHolder passes the view type to ViewHolder,
 * which asks getCardView for the matching layout. Binding fills only real item positions and
 * leaves the tip view as inflated. currIndex chooses the row that is enabled and shows the beat
 * indicator, and isPlaying is passed to that indicator. The setters do not notify, so the caller
 * must refresh.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.widget.BeatView;
import com.mivaro.player.base.OnViewClickListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

/**
 * 发现页面的列表适配器
 */
public class DiscoveryModuleListAdapter extends RecyclerView.Adapter<DiscoveryModuleListAdapter.ViewHolder> {

    private Context mContext;
    private AudioList audioList;
    private OnViewClickListener<AudioItem> mOnViewClickListener;
    /**
     * -1 matches no position, so no row is chosen at first.
     */
    private int currIndex = -1;
    /**
     * This flag is only passed to the chosen row's BeatView.
     */
    private boolean isPlaying;

    public DiscoveryModuleListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type picks the layout: -1 gives the tip view, and anything else gives an album
        // detail row.
        return new ViewHolder(viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The tip row sits at position audioList.size() and is skipped here. A null list never
        // reaches this point, because getItemCount is then 0.
        if (position < audioList.size()) {
            boolean isChose = false;
            if (currIndex == position) {
                isChose = true;
            }
            Log.d("xsr", "position = " + position);

            final AudioItem item = audioList.get(position);

            View cardView = holder.getView();
            TextView itemNumber = cardView.findViewById(R.id.album_item_number);
            // The shown number is one-based, so position 0 displays "1".
            itemNumber.setText(String.valueOf(position + 1));
            // Every text and the divider share the same enabled state, so the whole chosen row can
            // be styled together.
            itemNumber.setEnabled(isChose);
            TextView itemTitle = cardView.findViewById(R.id.album_item_title);
            itemTitle.setText(item.getTitle());
            itemTitle.setEnabled(isChose);
            TextView itemAuthor = cardView.findViewById(R.id.album_item_author);
            itemAuthor.setText(item.getArtist());
            itemAuthor.setEnabled(isChose);
            View dividerView = cardView.findViewById(R.id.divider_view);
            dividerView.setEnabled(isChose);
            TextView itemAlbum = cardView.findViewById(R.id.album_item);
            itemAlbum.setText(item.getAlbum());
            itemAlbum.setEnabled(isChose);
            BeatView beat = (BeatView) cardView.findViewById(R.id.music_list_item_status);
            // The indicator is visible (VISIBLE) only on the chosen row and hidden (GONE) on the
            // others; the second argument carries the play state.
            beat.setVisibilityAnIsBeat(isChose ? View.VISIBLE : View.GONE, isPlaying);
            holder.itemView.setOnClickListener(view -> {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onViewClick(item, position, view);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 列表末尾的提示视图
        if (audioList != null && position == audioList.size()) {
            return -1;
        }

        // super returns 0, which getCardView treats as an ordinary row.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Null or empty data gives no rows, so the tip view is hidden too.
        if (audioList != null && audioList.size() > 0) {
            return audioList.size() + 1;
        }
        return 0;
    }

    public void setData(AudioList audioList) {
        this.audioList = audioList;
    }

    public void setOnViewClickListener(OnViewClickListener<AudioItem> onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View cardView;
        private int fragType;

        ViewHolder(int viewType) {
            // The card view is built by the enclosing adapter's getCardView before the other
            // constructor hands it to super.
            this(viewType, getCardView(viewType));
        }

        ViewHolder(int viewType, View cardView) {
            super(cardView);
            // The view type is kept so getType can report which layout this holder holds.
            this.fragType = viewType;
            this.cardView = cardView;
        }

        public View getView() {
            return cardView;
        }

        public int getType() {
            return fragType;
        }
    }

    /**
     * 根据不同的布局返回不同的View
     */
    private View getCardView(int viewType) {
        View view = null;
        if (viewType == -1) {
            //云音乐提示视图
            view = View.inflate(mContext, R.layout.bottom_page_qqmusic_include, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            // The margin is set after setLayoutParams but still applies, because the view keeps
            // this same params object.
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
        } else {
            //云音乐专辑详情列表
            view = View.inflate(mContext, R.layout.discovery_album_detail_rv_item, null);
        }
        return view;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    /**
     * 设置播放列表当前播放的下标
     */
    public void setCurrPlayingMusicIndexAndIsPlaying(int currPlayingMusicIndex, boolean isPlaying) {
        // Both fields change without any redraw; rows show the new state only when rebound.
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

/*
 * Binds the song play list rows for a BaseRVAdapter: the layout id, then for each row the beat
 * indicator, title, author line and a click callback. currIndex and isPlaying, set together by
 * setCurrPlayingMusicIndexAndIsPlaying, mark which row is the current song and whether its beat
 * view animates, and that setter redraws the whole list.
 */
package com.mivaro.aiheadset.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.mivaro.aiheadset.R;
import com.mivaro.player.base.BaseRVAdapter;
import com.mivaro.player.base.OnViewClickListener;
import com.mivaro.player.view.BeatView;

import java.util.List;

/**
 * <p>
 * Description: 播放列表
 * </p>
 */
public class SongPlayListAdapter extends BaseRVAdapter<RenderPlayListMessage.ListItem> {

    private boolean isPlaying;
    /**
     * With -1 no position matches, so every row is drawn as not current.
     */
    private int currIndex = -1;//当前播放的音乐下标
    private OnViewClickListener<RenderPlayListMessage.ListItem> listener;

    public SongPlayListAdapter(List<RenderPlayListMessage.ListItem> data) {
        super(data);
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.music_list_rv_item;
    }

    @Override
    public void convert(VH vh, final RenderPlayListMessage.ListItem data, final int position) {
        BeatView mBeatView = vh.getView(R.id.music_list_item_status);
        // Only the current row shows the beat view, and isPlaying decides whether it beats; other
        // rows hide it.
        mBeatView.setVisibilityAnIsBeat(currIndex == position ? View.VISIBLE : View.GONE, isPlaying);

        TextView tvTitle = vh.getView(R.id.music_list_item_content);
        // The enabled state of the title and author marks the current row; every other row gets
        // false.
        tvTitle.setEnabled(currIndex == position);
        tvTitle.setText(data.getTitle());

        TextView tvAuthor = vh.getView(R.id.music_list_item_author);
        tvAuthor.setEnabled(currIndex == position);
        // An empty or null subtitle yields "— 未知"; a subtitle such as "Band" yields "— Band".
        tvAuthor.setText(TextUtils.isEmpty(data.getTitleSubtext1()) ? "— 未知" : String.valueOf("— " + data.getTitleSubtext1()));

        ImageView imgDelete = vh.getView(R.id.music_list_item_delete);
        // The delete icon in the shared row layout is hidden in every row of this list.
        imgDelete.setVisibility(View.GONE);

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(data, position, v);
                }
            }
        });
    }

    public void setCurrPlayingMusicIndexAndIsPlaying(int currIndex, boolean isPlaying) {
        // Both values are stored before the redraw so every row is bound with the same pair.
        this.currIndex = currIndex;
        this.isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    public void refreshData(List<RenderPlayListMessage.ListItem> data) {
        // When a different list is given, clear() empties the list object passed in earlier, which a
        // caller may still hold. The new list is assigned after the notify, so it appears on the next refresh.
        if (this.data != data) {
            this.data.clear();
        }
        notifyDataSetChanged();
        this.data = null;
        this.data = data;
    }

    public boolean getIsPlaying() {
        return this.isPlaying;
    }

    public void setOnViewClickListener(OnViewClickListener<RenderPlayListMessage.ListItem> listener) {
        this.listener = listener;
    }
}

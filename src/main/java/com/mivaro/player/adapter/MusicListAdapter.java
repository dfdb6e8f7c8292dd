/*
 * Shows a playlist of AudioItem rows with title and author, and highlights the row at the current
 * index, which also gets the beat indicator. The author line is blank for joke, radio and LT URL
 * items. For other items it is prefixed with a dash, with a fixed placeholder when the artist is
 * empty. refreshData swaps in another AudioList's backing list, and the state setters leave
 * refreshing to the caller.
 */
package com.mivaro.player.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.player.R;
import com.mivaro.player.base.BaseRVAdapter;
import com.mivaro.player.base.OnViewClickListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.view.BeatView;

import java.util.List;

public class MusicListAdapter extends BaseRVAdapter<AudioItem> {

    /**
     * -1 leaves every row un-highlighted until setCurrPlayingMusicIndexAndIsPlaying runs.
     */
    private int currIndex = -1;
    private boolean isPlaying;
    private OnViewClickListener<AudioItem> listener;

    public MusicListAdapter(List<AudioItem> audioItems) {
        super(audioItems);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.music_list_rv_item;
    }

    @Override
    public void convert(VH vh, final AudioItem data, final int position) {
        BeatView music_list_item_status = vh.getView(R.id.music_list_item_status);
        music_list_item_status.setVisibilityAnIsBeat(currIndex == position ? View.VISIBLE : View.GONE, isPlaying);
        TextView music_list_item_content = vh.getView(R.id.music_list_item_content);
        music_list_item_content.setEnabled(currIndex == position);
        music_list_item_content.setText(data.getTitle());
        TextView music_list_item_author = vh.getView(R.id.music_list_item_author);
        music_list_item_author.setEnabled(currIndex == position);
        // These three types get an empty author line instead of the dash-prefixed artist.
        if (data.getType() == AudioType.TYPE_JOKE || data.getType() == AudioType.TYPE_RADIO || data.getType() == AudioType.TYPE_LT_URL) {
            music_list_item_author.setText("");
        } else {
            music_list_item_author.setText(TextUtils.isEmpty(data.getArtist()) ? "— 未知" : String.valueOf("— " + data.getArtist()));
        }
        ImageView music_list_item_delete = vh.getView(R.id.music_list_item_delete);
        // The delete icon is hidden on every row, recycled ones included.
        music_list_item_delete.setVisibility(View.GONE);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(data, position, v);
                }
            }
        });
    }

    /**
     * 设置当前音频的条目，和是否播放的状态
     *
     * @param index     音频位置
     * @param isPlaying 是否在播放
     */
    public void setCurrPlayingMusicIndexAndIsPlaying(int index, boolean isPlaying) {
        currIndex = index;
        this.isPlaying = isPlaying;
    }

    /**
     * The adapter keeps the very list returned by getList, not a copy, so later add or remove
     * calls on that AudioList change the rows shown. A null argument throws.
     */
    public void refreshData(AudioList audioItemAudioList) {
        notifyDataSetChanged();
        data = null;
        data = audioItemAudioList.getList();
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    public void setOnViewClickListener(OnViewClickListener<AudioItem> l) {
        listener = l;
    }

}

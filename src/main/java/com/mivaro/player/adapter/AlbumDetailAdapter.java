/*
 * Binds a list of AudioItem entries to numbered album rows and highlights the one row whose
 * position equals the stored current index. Callers set that index and the playing flag, then
 * refresh the adapter themselves, because neither setter triggers a rebind. Each click passes the
 * item and the position it was bound at to the listener.
 */
package com.mivaro.player.adapter;

import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.widget.BeatView;
import com.mivaro.player.R;
import com.mivaro.player.base.BaseRVAdapter;
import com.mivaro.player.base.OnViewClickListener;
import com.mivaro.player.bean.AudioItem;

import java.util.List;

public class AlbumDetailAdapter extends BaseRVAdapter<AudioItem> {

    /**
     * -1 matches no position, so no row is highlighted until one of the setters runs.
     */
    private int currIndex = -1;
    private OnViewClickListener<AudioItem> listener;
    private boolean isPlaying;

    public AlbumDetailAdapter(List<AudioItem> audioItems) {
        super(audioItems);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.album_detail_rv_item;
    }

    @Override
    public void convert(VH vh, final AudioItem data, final int position) {
        boolean isCurrent = currIndex == position;
        TextView album_item_number = vh.getView(R.id.album_item_number);
        // Rows are numbered from one, so position 0 shows "1".
        album_item_number.setText(String.valueOf(position + 1));
        album_item_number.setEnabled(isCurrent);
        TextView album_item_name = vh.getView(R.id.album_item_name);
        album_item_name.setText(data.getTitle());
        album_item_name.setEnabled(isCurrent);
        TextView album_item_author = vh.getView(R.id.album_item_author);
        album_item_author.setText(data.getArtist());
        album_item_author.setEnabled(isCurrent);
        BeatView music_list_item_status = vh.getView(R.id.music_list_item_status);
        // The beat indicator is visible only on the current row, and isPlaying is handed to it
        // whether or not the row is current.
        music_list_item_status.setVisibilityAnIsBeat(isCurrent ? View.VISIBLE : View.GONE, isPlaying);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(data, position, v);
                }
            }
        });
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public void setCurrPlayingMusicIndexAndIsPlaying(int index, boolean isPlaying) {
        currIndex = index;
        this.isPlaying = isPlaying;
    }

    public void setOnViewClickListener(OnViewClickListener<AudioItem> l) {
        listener = l;
    }
}

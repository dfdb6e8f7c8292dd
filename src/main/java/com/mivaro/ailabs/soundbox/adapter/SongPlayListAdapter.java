/*
 * Backs a list view of playlist items. The caller hands in a list with addDatas and marks one row
 * with setPosition. getView reuses row views through a holder stored as the view's tag, colours
 * the marked row blue and all other rows grey, then fills in each item's title and first subtext.
 * Nothing here triggers a redraw, so callers must notify the view themselves after changing the
 * data or the position.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.mivaro.ailabs.soundbox.R;

import java.util.List;

public class SongPlayListAdapter extends BaseAdapter {
    /**
     * Held by reference, so clearDatas empties the caller's own list as well.
     */
    private List<RenderPlayListMessage.ListItem> mDatas;

    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setPosition is called.
     */
    private int mPosition;
    private Context mContext;

    public SongPlayListAdapter(Context context) {
        mContext = context;
    }

/**
 * Replaces any earlier list instead of appending to it, and does not refresh the view.
 */
public void addDatas(List<RenderPlayListMessage.ListItem> datas) {
    mDatas = datas;
}
    public List<RenderPlayListMessage.ListItem> getDatas() {
        return mDatas;
    }

    public void clearDatas() {
        if (mDatas != null) {
            mDatas.clear();
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to its view before any data
        // arrives.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public RenderPlayListMessage.ListItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as a tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_item_song_play_list, null);

            holder.mNameView = (TextView) convertView.findViewById(R.id.name);
            holder.mSingerView = (TextView) convertView.findViewById(R.id.singer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set colours because a recycled row keeps whatever colour its previous
        // position had.
        if (position == mPosition) {
            holder.mNameView.setTextColor(Color.parseColor("#30abef"));
            holder.mSingerView.setTextColor(Color.parseColor("#30abef"));
        } else {
            holder.mNameView.setTextColor(Color.parseColor("#333333"));
            holder.mSingerView.setTextColor(Color.parseColor("#999999"));
        }

        RenderPlayListMessage.ListItem listItem = getItem(position);
        holder.mNameView.setText(listItem.getTitle());
        holder.mSingerView.setText(listItem.getTitleSubtext1());

        return convertView;
    }

    class ViewHolder {
        //歌名
        public TextView mNameView;
        //歌手
        public TextView mSingerView;
    }
}

/*
 * Shows music tags as clickable tiles, each with an icon loaded by Glide and a title. setMusicTags
 * replaces the whole list and redraws every row. The click listener is handed to each ViewHolder
 * when that holder is created, so it should be set before the RecyclerView builds its first rows.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.widget.MusicTagItemView;
import com.mivaro.cloud.templete.mainpage.MusicTag;

import java.util.List;

public class MusicTagAdapter extends RecyclerView.Adapter<MusicTagAdapter.ViewHolder> {

    /**
     * Null until setMusicTags is called; getItemCount then reports zero, so onBindViewHolder is
     * never reached with no list.
     */
    private List<MusicTag> musicTags;

    private Context context;

    public MusicTagAdapter(Context context) {
        this.context = context;
    }

    public void setMusicTags(List<MusicTag> mMusicTags) {
        this.musicTags = mMusicTags;
        // Redraws every row, since the old and new lists are never compared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_music_tag_item, parent, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A recycled holder may have been hidden elsewhere, so every bind makes it visible again.
        holder.itemView.setVisibility(View.VISIBLE);
        // A null or empty icon clears the image, so a recycled tile does not keep the icon of the
        // tag it showed before.
        if (TextUtils.isEmpty(musicTags.get(position).getIcon())) {
            holder.musicTagItemView.getImageView().setImageDrawable(null);
        } else {
            Glide.with(holder.musicTagItemView.getImageView())
                    .load(musicTags.get(position).getIcon())
                    .into(holder.musicTagItemView.getImageView());
        }
        holder.musicTagItemView.setText(musicTags.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        if (musicTags == null) {
            return 0;
        }
        return musicTags.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        MusicTagItemView musicTagItemView;
        private OnItemClickListener mOnItemClickListener;

        public ViewHolder(@NonNull View itemView,
                          OnItemClickListener listener) {
            super(itemView);
            musicTagItemView = (MusicTagItemView) itemView;
            mOnItemClickListener = listener;
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read when the click happens, so the index reflects the
                    // row's current place, not the place it had when bound.
                    mOnItemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Read only in onCreateViewHolder, so holders created before a later setOnItemClickListener
     * call keep the listener they were given.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

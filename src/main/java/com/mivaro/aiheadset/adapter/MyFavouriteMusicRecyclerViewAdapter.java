/*
 * Shows favourite songs with cover, title, artist and album, and highlights the song that is
 * playing. The mode passed to the constructor splits the behavior. In edit mode, rows show a
 * checkbox and a drag icon and there is no footer. Otherwise the checkbox and the more icon are
 * hidden and a "no more" footer follows the last song. getItemCount, getItemViewType and
 * onCreateViewHolder all follow that flag, while setPlayingItem and updatePlayStatus only store
 * state, so the caller must refresh the adapter to move the highlight.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Specify the MyFavouriteMusicRecyclerViewAdapter adapter
 **/
public class MyFavouriteMusicRecyclerViewAdapter
        extends RecyclerView.Adapter<MyFavouriteMusicRecyclerViewAdapter.ViewHolder> {
    /**
     * The constructor's list replaces this default and is kept by reference, so changes the caller
     * makes show after a notify.
     */
    private List<MusicCollection> mMusicCollectionList = new ArrayList<>();
    private Context mContext;
    private RequestOptions options;
    private OnItemActionLitener mOnItemActionLitener;
    /**
     * Set only by the constructor; it decides whether there is a footer, how rows are decorated
     * and whether checkboxes are bound.
     */
    private boolean isEditMode;
    private String curretPlayingMediaId;
    /**
     * The highlight needs both a matching media id and this flag, so the current song shows in
     * normal colors while paused.
     */
    private boolean isPlaying;

    public MyFavouriteMusicRecyclerViewAdapter(Context context, List<MusicCollection> items, boolean isEdit) {
        mContext = context;
        mMusicCollectionList = items;
        isEditMode = isEdit;
        options = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void setOnItemActionLitener(OnItemActionLitener mOnItemActionLitener) {
        this.mOnItemActionLitener = mOnItemActionLitener;
    }

    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;

    @Override
    public int getItemViewType(int position) {
        if (isEditMode) {
            return TYPE_ITEM;
        } else {
            // Example: outside edit mode, four songs give a count of five, so position 4 is the
            // footer.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else return TYPE_ITEM;
        }
    }

    public void setPlayingItem(String mediaId) {
        curretPlayingMediaId = mediaId;
    }

    public void updatePlayStatus(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_no_more_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_or_recent_played_music_item, parent, false);
            // Decoration for the mode is applied once, at inflation; since the mode never changes,
            // recycled holders keep the right look.
            if (isEditMode) {
                view.findViewById(R.id.cb_select).setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.iv_more)).setImageResource(R.mipmap.drag);
            } else {
                view.findViewById(R.id.cb_select).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.iv_more)).setVisibility(View.GONE);
            }
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LogUtils.debug("onBindViewHolder " + position);
        if (getItemViewType(position) == TYPE_FOOTER) {
            // the footer has nothing to bind
        } else {
            // Never reached for the footer position, so the index stays within the list.
            final MusicCollection mItem = mMusicCollectionList.get(position);
            // specify the UI for current playing item
            if (curretPlayingMediaId != null
                    && curretPlayingMediaId.equals(mItem.getMediaId())
                    && isPlaying) {
                holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
                holder.mArtistView.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
                holder.mAlbumnView.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
                holder.mVerticalDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_30ABEF));
            } else {
                holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_081022));
                holder.mArtistView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder.mAlbumnView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder.mVerticalDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_E5E5E5));
            }
            // Outside edit mode the checkbox was hidden at creation, so its state and listener are
            // left alone here.
            if (isEditMode) {
                if (mItem.isChecked()) {
                    holder.mCheckBox.setChecked(true);
                    LogUtils.debug("set checked " + position);
                } else {
                    holder.mCheckBox.setChecked(false);
                    LogUtils.debug("set unchecked " + position);
                }
                // Replaced on each bind to capture this row's item and its bind-time position,
                // which can go stale if rows move without being bound again.
                holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CheckBox toggles before onClick runs, so isChecked is the new state.
                        // The adapter does not copy it into mItem, so the listener must store it,
                        // or the next bind will show the old value.
                        if (holder.mCheckBox.isChecked()) {
                            LogUtils.debug("select position " + position);
                            if (mOnItemActionLitener != null) {
                                mOnItemActionLitener.onItemSelected(mItem, true, position);
                            }
                        } else {
                            LogUtils.debug("unselect position " + position);
                            if (mOnItemActionLitener != null) {
                                mOnItemActionLitener.onItemSelected(mItem, false, position);
                            }
                        }
                    }
                });
            }
            holder.mTitleView.setText(mItem.getTitle());
            holder.mArtistView.setText(mItem.getArtist());
            holder.mAlbumnView.setText(mItem.getAlbum());
            // With no URL, the pending Glide load on the recycled view is cleared first, so it
            // cannot replace the default image later.
            if (mItem.getImageUrl() != null) {
                Glide.with(mContext).load(mItem.getImageUrl())
                        .apply(options)
                        .into(holder.mImageView);
            } else {
                Glide.with(mContext).clear(holder.mImageView);
                holder.mImageView.setImageResource(R.mipmap.default_img);
            }
            // Attached to every item row in both modes, even though the icon is hidden outside
            // edit mode; the whole row view is passed, not the icon.
            holder.mMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemActionLitener != null) {
                        mOnItemActionLitener.onItemMoreClick(mItem, holder.itemView, position);
                    }
                }
            });
            // Reports the bind-time position, not getAdapterPosition.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemActionLitener != null) {
                        mOnItemActionLitener.onItemClick(mItem, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, with no footer row either.
        if (mMusicCollectionList != null) {
            if (isEditMode) {
                return mMusicCollectionList.size();
            } else {
                return mMusicCollectionList.size() + 1;
            }
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleView;
        public final TextView mArtistView;
        public final TextView mAlbumnView;
        public final ImageView mImageView;
        public final ImageView mMoreView;
        public final CheckBox mCheckBox;
        /**
         * Colored with the text: blue for the playing song, light gray otherwise.
         */
        public final ImageView mVerticalDivider;

        public ViewHolder(View view) {
            super(view);
            mTitleView = (TextView) view.findViewById(R.id.tv_title);
            mArtistView = (TextView) view.findViewById(R.id.tv_artist);
            mAlbumnView = (TextView) view.findViewById(R.id.tv_albumn);
            mImageView = (ImageView) view.findViewById(R.id.iv_cover);
            mMoreView = (ImageView) view.findViewById(R.id.iv_more);
            mCheckBox = (CheckBox) view.findViewById(R.id.cb_select);
            mVerticalDivider = (ImageView) view.findViewById(R.id.vertical_divider);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    /**
     * Receives checkbox changes, row clicks and more-icon clicks, each with the item and its
     * bind-time position.
     */
    public interface OnItemActionLitener {
        void onItemSelected(MusicCollection item, boolean checked, int position);

        void onItemClick(MusicCollection item, int position);

        void onItemMoreClick(MusicCollection item, View view, int position);
    }
}

/*
 * Shows the play history as a RecyclerView list of songs, each row with cover, title, artist and
 * album, plus a "no more" footer row after the last song when not in edit mode. The constructor
 * fixes the list and the mode, and both getItemCount and getItemViewType read isEditMode, so the
 * footer exists only outside edit mode. A playing song id and a play flag, set from outside,
 * decide which row is tinted blue, and neither setter refreshes the list itself. Clicks on a row,
 * on its more area and on its checkbox are passed with the song and its position to the
 * OnItemActionLitener, when one is set.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayedMusicRecyclerViewAdapter extends RecyclerView.Adapter<RecentPlayedMusicRecyclerViewAdapter.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument, which may be null;
     * getItemCount then reports 0 rows.
     */
    private List<MusicHistoryBean> mMusicList = new ArrayList<>();
    private Context mContext;
    private OnItemActionLitener mOnItemActionLitener;
    /**
     * Chooses between two row layouts of behaviour: a checkbox for selection in edit mode, or the
     * favourite icon plus a trailing footer otherwise.
     */
    private boolean isEditMode = false;
    /**
     * Shared by every cover load: the default image is shown while loading and on failure, and
     * both source and resized images are cached on disk.
     */
    private RequestOptions options;

    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    /**
     * -1 means no song is playing, so no song id is compared against it when highlighting.
     */
    private long curretPlayingSongId = -1;
    private boolean isPlaying;


    /**
     * Keeps the caller's list itself, so later changes to that list show up after the caller
     * notifies the adapter.
     */
    public RecentPlayedMusicRecyclerViewAdapter(Context context, List<MusicHistoryBean> musicList, boolean isEditMode) {
        mContext = context;
        mMusicList = musicList;
        this.isEditMode = isEditMode;

        options = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void setOnItemActionLitener(OnItemActionLitener onItemActionLitener) {
        mOnItemActionLitener = onItemActionLitener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 songs outside edit mode getItemCount is 4, so position 3 is the footer; in edit
        // mode the count is 3 and every position is a song.
        if (!isEditMode) {
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }
        return TYPE_ITEM;
    }

    /**
     * Only stores the id; rows change colour when they are next bound, so the caller must notify
     * the adapter afterwards.
     */
    public void setPlayingItem(long songId) {
        curretPlayingSongId = songId;
    }

    public void updatePlayStatus(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts use the same ViewHolder class; footer rows are never bound, so their fields
        // are not read.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_no_more_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_or_recent_played_music_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LogUtils.debug("onBindViewHolder " + position);
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The footer needs no binding
        } else {
            final MusicHistoryBean mItem = mMusicList.get(position);
            // A row is highlighted only when a song is set, its id matches this row and playback
            // is on; a paused current song gets the normal colours.
            if (curretPlayingSongId != -1 && curretPlayingSongId == mItem.getSongId() && isPlaying) {
                holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
                holder.mArtistView.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
                holder.mAlbumnView.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
                holder.mVerticalDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_30ABEF));
            } else {
                // Colours are always reset here because recycled holders may still carry the
                // highlight from an earlier row.
                holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_081022));
                holder.mArtistView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder.mAlbumnView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder.mVerticalDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_E5E5E5));
            }


            if (isEditMode) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
                holder.mIvMore.setVisibility(View.GONE);
                // The checked state is read back from the bean on every bind, so a recycled
                // checkbox never keeps another row's tick.
                if (mItem.getIsChecked()) {
                    holder.mCheckBox.setChecked(true);
                    LogUtils.debug("set checked " + position);
                } else {
                    holder.mCheckBox.setChecked(false);
                    LogUtils.debug("set unchecked " + position);
                }

                holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click arrives after the checkbox has toggled itself, so isChecked
                        // already holds the new state reported to the listener; the bean is not
                        // updated here.
                        if (holder.mCheckBox.isChecked()) {
                            LogUtils.debug("select position " + position);
                            if (null != mOnItemActionLitener) {
                                mOnItemActionLitener.onItemSelected(mItem, true, position);
                            }
                        } else {
                            LogUtils.debug("unselect position " + position);
                            if (null != mOnItemActionLitener) {
                                mOnItemActionLitener.onItemSelected(mItem, false, position);
                            }
                        }

                    }
                });
            } else {
                //判断是否收藏
                holder.mCheckBox.setVisibility(View.GONE);
                holder.mIvMore.setVisibility(View.VISIBLE);
                if (mItem.getIsFavourite()) {
                    holder.mIvMore.setImageResource(R.mipmap.collection_red);
                } else {
                    holder.mIvMore.setImageResource(R.mipmap.collection_grey);

                }
            }

            holder.mTitleView.setText(mItem.getSongName());
            holder.mArtistView.setText(mItem.getAuthor());
            holder.mAlbumnView.setText(mItem.getAlbum());
            // With a null URL no Glide request is made and the default image is shown.
            if (null != mItem.getImageUrl()) {
                Glide.with(mContext).load(mItem.getImageUrl()).apply(options).into(holder.mImageView);
            } else {
                // Clearing cancels any pending load for this recycled view, so an earlier row's
                // cover cannot arrive later and replace the default image.
                Glide.with(mContext).clear(holder.mImageView);
                holder.mImageView.setImageResource(R.mipmap.default_img);
            }
            // Set in both modes, so the more area still reports clicks even when its icon is
            // hidden in edit mode.
            holder.mLiMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemActionLitener) {
                        mOnItemActionLitener.onItemMoreClick(mItem, holder.itemView, position);
                    }
                }
            });


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemActionLitener) {
                        mOnItemActionLitener.onItemClick(mItem, position);
                    }

                }
            });

        }
    }



    @Override
    public int getItemCount() {
        if (mMusicList != null) {
            if (!isEditMode) {
                // The extra row is the footer placed at the last position.
                return mMusicList.size() + 1;
            } else {
                return mMusicList.size();
            }
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mIvMore;
        public final TextView mTitleView;
        public final TextView mArtistView;
        public final TextView mAlbumnView;
        public final ImageView mImageView;
        public final CheckBox mCheckBox;
        private final LinearLayout mLiMore;
        public final ImageView mVerticalDivider;
        /**
         * Looks up every child by id; for the footer layout these lookups are never used
         * afterwards.
         */
        public ViewHolder(View view) {
            super(view);
            mTitleView = view.findViewById(R.id.tv_title);
            mArtistView = view.findViewById(R.id.tv_artist);
            mAlbumnView = view.findViewById(R.id.tv_albumn);
            mImageView = view.findViewById(R.id.iv_cover);
            mCheckBox = view.findViewById(R.id.cb_select);
            mIvMore = view.findViewById(R.id.iv_more);
            mLiMore = view.findViewById(R.id.li_more);
            mVerticalDivider = view.findViewById(R.id.vertical_divider);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }


    /**
     * Implemented by the screen that owns the list; each callback gets the song bean and the
     * position it had when the row was bound.
     */
    public interface OnItemActionLitener {


        /**
         * @param mItem
         * @param view     更多view
         * @param position
         */
        void onItemMoreClick(MusicHistoryBean mItem, View view, int position);

        void onItemClick(MusicHistoryBean item, int position);


        void onItemSelected(MusicHistoryBean item, boolean isSelected, int postion);
    }

}

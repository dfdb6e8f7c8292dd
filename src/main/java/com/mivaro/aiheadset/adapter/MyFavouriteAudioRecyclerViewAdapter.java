/*
 * Shows favourite audio items with a cover and title, an optional "no more" footer row and, in
 * edit mode, a checkbox on each row. setNoMore turns the footer on by adding one to getItemCount
 * and making the last position a footer. getItemViewType, onCreateViewHolder and onBindViewHolder
 * all follow that choice. setNoMore and setPlayingItem only store values, so the caller must
 * notify the adapter before the change shows. Checkbox and row clicks go to a single
 * OnItemActionLitener, which is left to keep the checked state held in each AudioCollection.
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
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Specify the MyFavouriteAudioRecyclerViewAdapter adapter
 **/
public class MyFavouriteAudioRecyclerViewAdapter
        extends RecyclerView.Adapter<MyFavouriteAudioRecyclerViewAdapter.ViewHolder> {
    /**
     * The list given to the constructor replaces this empty default. The reference is kept, not
     * copied, so changes the caller makes show up after a notify.
     */
    private List<AudioCollection> mAudioCollectionList = new ArrayList<>();
    private Context mContext;
    private RequestOptions options;
    private OnItemActionLitener mOnItemActionLitener;
    /**
     * Set only by the constructor, as there is no setter; it decides whether checkboxes are shown
     * and wired.
     */
    private boolean isEditMode = false;
    /**
     * Media id of the playing item; a row whose item has this id gets the highlight title color.
     */
    private String curretPlayingProgramId;

    public MyFavouriteAudioRecyclerViewAdapter(Context context, List<AudioCollection> items, boolean isEdit) {
        mContext = context;
        mAudioCollectionList = items;
        isEditMode = isEdit;
        options = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void setOnItemActionLitener(OnItemActionLitener mOnItemActionLitener) {
        this.mOnItemActionLitener = mOnItemActionLitener;
    }

    /**
     * When true, one footer row follows the items; changing it needs a notify from the caller.
     */
    private boolean mNoMore;

    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    @Override
    public int getItemViewType(int position) {
        if (mNoMore) {
            // Example: with mNoMore true, three items give a count of four, so position 3 is the
            // footer and positions 0 to 2 are items.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else return TYPE_ITEM;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setPlayingItem(String programId) {
        curretPlayingProgramId = programId;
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
            // Audio rows reuse the music row layout but have no more button and no artist or album
            // line, so these are hidden once, when the view is inflated.
            view.findViewById(R.id.iv_more).setVisibility(View.GONE);
            view.findViewById(R.id.ll_artist_album).setVisibility(View.GONE);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LogUtils.debug("onBindViewHolder " + position);
        // The footer shows only its static layout, so there is nothing to bind.
        if (getItemViewType(position) == TYPE_FOOTER) {
            // the footer has nothing to bind
        } else {
            final AudioCollection mItem = mAudioCollectionList.get(position);
            holder.mTitleView.setText(mItem.getTitle());
            // With no URL, any pending Glide request on the recycled view is cleared before the
            // default image is set, so a late load cannot overwrite it.
            if (mItem.getImageUrl() != null) {
                Glide.with(mContext).load(mItem.getImageUrl())
                        .apply(options)
                        .into(holder.mImageView);
            } else {
                Glide.with(mContext).clear(holder.mImageView);
                holder.mImageView.setImageResource(R.mipmap.default_img);
            }
            // Both branches set a color, so a recycled row does not keep the highlight of the item
            // it showed before.
            if (curretPlayingProgramId != null && curretPlayingProgramId.equals(mItem.getMediaId())) {
                holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
            } else {
                holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_081022));
            }

            if (isEditMode) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
                // The checkbox is set from the item on every bind, because the holder may last
                // have shown a different item.
                if (mItem.isChecked()) {
                    holder.mCheckBox.setChecked(true);
                    LogUtils.debug("set checked " + position);
                } else {
                    holder.mCheckBox.setChecked(false);
                    LogUtils.debug("set unchecked " + position);
                }
                // The listener is replaced on each bind so it captures this row's item and its
                // bind-time position. That index can go stale if rows move without being bound
                // again.
                holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CheckBox has already toggled when onClick runs, so isChecked gives
                        // the new state. The adapter never writes it back to mItem, and the next
                        // bind shows mItem.isChecked(), so the listener must store it.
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
            } else {
                holder.mCheckBox.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemActionLitener != null) {
                        mOnItemActionLitener.onItemClick(mItem);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, with no footer even when mNoMore is set.
        if (mAudioCollectionList != null) {
            if (mNoMore) {
                return mAudioCollectionList.size() + 1;
            } else {
                return mAudioCollectionList.size();
            }
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleView;
        public final ImageView mImageView;
        public final CheckBox mCheckBox;

        public ViewHolder(View view) {
            super(view);
            mTitleView = (TextView) view.findViewById(R.id.tv_title);
            mImageView = (ImageView) view.findViewById(R.id.iv_cover);
            mCheckBox = (CheckBox) view.findViewById(R.id.cb_select);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    public interface OnItemActionLitener {
        void onItemSelected(AudioCollection item, boolean checked, int position);

        void onItemClick(AudioCollection item);
    }
}

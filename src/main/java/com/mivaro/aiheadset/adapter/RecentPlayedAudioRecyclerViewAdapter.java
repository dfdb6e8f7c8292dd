/*
 * Shows the play history of audio programs in one of two modes: a browse list that ends in a
 * footer row, or an edit list with checkboxes and no footer. Each row shows the channel and
 * program titles, when the program was last played, a played percentage and a cover image. A row
 * is drawn in an accent colour when its program id matches the one given to setPlayingItem. Taps
 * on the row, on the more area and on the checkbox all go to one optional OnItemActionLitener,
 * together with the bound item and position. The mode is set only in the constructor.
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
import com.mivaro.aiheadset.fragment.audio.AudioUtil;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayedAudioRecyclerViewAdapter
        extends RecyclerView.Adapter<RecentPlayedAudioRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The constructor replaces this with the caller's list without copying it, so changes to that
     * list show up on the next refresh.
     */
    private List<AudioHistoryBean> mList = new ArrayList<>();
    private RequestOptions options;
    private boolean isEditMode = false;

    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    /**
     * -1 means no program is marked as playing, and onBindViewHolder then highlights no row.
     */
    private long curretPlayingProgramId = -1;

    private OnItemActionLitener mOnItemActionLitener;

    public RecentPlayedAudioRecyclerViewAdapter(Context context, List<AudioHistoryBean> list, boolean isEditMode) {
        this.mContext = context;
        this.mList = list;
        this.isEditMode = isEditMode;
        // Shared Glide options for every cover: a GlideRoundTransform with argument 8, the default
        // image while loading and on error, and full disk caching.
        options = RequestOptions
                .bitmapTransform(new GlideRoundTransform(context, 8))
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void setOnItemActionLitener(OnItemActionLitener mOnItemActionLitener) {
        this.mOnItemActionLitener = mOnItemActionLitener;
    }

    //多布局情况下，必须重写getItemViewType设置不同type，否则被默认item类型复用，只会显示其中一项。
    @Override
    public int getItemViewType(int position) {
        // Outside edit mode, the last position is the footer; for example, with three history
        // items getItemCount is 4 and position 3 gets TYPE_FOOTER. In edit mode every position is
        // an item.
        if (!isEditMode) {
            if (position == getItemCount() - 1) {//最后一个item设置为footerView
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Only stores the id; colours change when rows are next bound, so the caller refreshes the
     * adapter after calling this.
     */
    public void setPlayingItem(long curPlaingProgramId) {
        this.curretPlayingProgramId = curPlaingProgramId;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer uses its own layout, but both layouts go through the same ViewHolder
        // constructor.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_no_more_item, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_played_audio_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LogUtils.debug("onBindViewHolder " + position);
        // The footer has no backing item; returning here also keeps mList.get from being called
        // with a position equal to mList.size().
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        final AudioHistoryBean mItem = mList.get(position);
        // The playing row gets the accent colour on all texts and on the divider. Other rows get
        // the normal colours back, which is needed because recycled holders may still carry the
        // accent from an earlier row.
        if ((curretPlayingProgramId != -1) && (curretPlayingProgramId == mItem.getProgramId())) {
            holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
            holder.mSubTitleView.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
            holder.mPlayedTime.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
            holder.mPlayedPercent.setTextColor(mContext.getResources().getColor(R.color.color_30ABEF));
            holder.mVerticalDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_30ABEF));
        } else {
            holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            holder.mSubTitleView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.mPlayedTime.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.mPlayedPercent.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.mVerticalDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_E5E5E5));
        }
        if (isEditMode) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mIvMore.setVisibility(View.GONE);

            // The checkbox state is restored from the item's own flag on every bind, so a recycled
            // holder does not keep another row's tick.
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
                    // By the time onClick runs the checkbox has already toggled, so isChecked
                    // gives the new state. The adapter does not write that state back to the item;
                    // it only reports it through onItemSelected.
                    if (holder.mCheckBox.isChecked()) {//选中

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
            holder.mIvMore.setVisibility(View.VISIBLE);

            // Outside edit mode, the more icon shows the item's favourite state instead of a
            // checkbox.
            if (mItem.getIsFavourite()) {
                holder.mIvMore.setImageResource(R.mipmap.collection_red);
            } else {
                holder.mIvMore.setImageResource(R.mipmap.collection_grey);
            }
        }

        holder.mTitleView.setText(mItem.getCurChannelTitle());
        holder.mSubTitleView.setText(mItem.getProgramTitle());

        // The played_time string resource is filled in with the item's timestamp as formatted by
        // DateTimeUtil.
        String playedTime = mContext.getResources().getString(R.string.played_time, DateTimeUtil.getDateOrTodayString(mItem.getTime()));
        LogUtils.debug("time  " + mItem.getCurPosition() + ", converted time format " + playedTime);
        holder.mPlayedTime.setText(playedTime);

        // The percentage value is computed by AudioUtil from the item and then placed into the
        // played_percent string resource.
        String playedPercent = mContext.getResources().getString(R.string.played_percent, AudioUtil.getPlayedNumberPercentage(mItem));
        LogUtils.debug("index  " + mItem.getCurIndex() + ", total " + mItem.getTotalCount() + "," + "sort is " + mItem.getSort() + ", percent is " + playedPercent);
        holder.mPlayedPercent.setText(playedPercent);
        // When there is no URL, any pending Glide load on this recycled view is cleared before the
        // default image is set, so an earlier row's cover cannot arrive afterwards and replace it.
        if (mItem.getImageUrl() != null) {
            Glide.with(mContext).load(mItem.getImageUrl()).apply(options).into(holder.mImageView);
        } else {
            Glide.with(mContext).clear(holder.mImageView);
            holder.mImageView.setImageResource(R.mipmap.default_img);
        }

        // Listeners are created again on each bind and capture this bind's item and position.
        holder.mLiMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionLitener != null) {
                    mOnItemActionLitener.onItemMoreClick(mItem, holder.itemView, position);
                }
            }
        });

        // 以下是内容item的点击响应事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionLitener != null) {
                    mOnItemActionLitener.onItemClick(mItem, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, with no footer; otherwise browse mode adds one row for the
        // footer.
        if (mList != null) {
            if (!isEditMode) {
                return mList.size() + 1;
            } else {
                return mList.size();
            }
        }
        return 0;
    }

    /**
     * Serves both item rows and the footer row; each lookup searches whichever layout was
     * inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleView;
        public final TextView mSubTitleView;
        public final TextView mPlayedTime;
        public final TextView mPlayedPercent;
        public final ImageView mImageView;
        public final ImageView mIvMore;
        public final CheckBox mCheckBox;
        private final LinearLayout mLiMore;
        public final ImageView mVerticalDivider;

        public ViewHolder(View view) {
            super(view);
            mTitleView = view.findViewById(R.id.tv_title);
            mSubTitleView = view.findViewById(R.id.tv_sub_title);
            mPlayedTime = view.findViewById(R.id.tv_played_time);
            mPlayedPercent = view.findViewById(R.id.tv_played_percent);
            mImageView = view.findViewById(R.id.iv_cover);
            mCheckBox = view.findViewById(R.id.cb_select);
            mIvMore = view.findViewById(R.id.iv_more);
            mLiMore = (LinearLayout) view.findViewById(R.id.li_more);
            mVerticalDivider = view.findViewById(R.id.vertical_divider);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    /**
     * 定义接口
     */
    public interface OnItemActionLitener {
        void onItemMoreClick(AudioHistoryBean item, View view, int position);

        void onItemClick(AudioHistoryBean item, int position);

        void onItemSelected(AudioHistoryBean item, boolean isChecked, int position);

    }

}

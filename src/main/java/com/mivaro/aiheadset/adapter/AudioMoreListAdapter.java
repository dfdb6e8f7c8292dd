/*
 * Lists AudioMoreInfo entries either as rows with a description (LAYOUT_MANAGER_TYPE_L) or as grid
 * tiles (LAYOUT_MANAGER_TYPE_G), on top of AudioBaseLoadMoreAdapter so a load-more footer follows
 * the last entry. The layout type set in the constructor decides which holder createItemViewHolder
 * builds and which bind method runs. setData appends each new page while skipping entries already
 * held, clear empties the list, and getItemCount adds the footer slot. Both layouts can number the
 * first 100 entries, and a tap opens the entry's detail screen.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.fragment.audio.JumpClassification;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.DisplayUtils;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ProjectName: AIHeadSet
 * @Description: 更多列表适配器
 */
public class AudioMoreListAdapter extends AudioBaseLoadMoreAdapter {
    /**
     * Kept only for callers through setFlag and getFlag; nothing else in this adapter reads it.
     */
    private String flag;
    /**
     * Grows across setData calls and is emptied only by clear.
     */
    private List<AudioMoreInfo> audioMoreList = new ArrayList<>();
    //列表L型
    public static final int LAYOUT_MANAGER_TYPE_L = 1;
    public static final int LAYOUT_MANAGER_TYPE_G = 2;
    /**
     * The default is replaced by the constructor argument.
     */
    private int recyclerLayoutManagerType = LAYOUT_MANAGER_TYPE_G;
    private SimpleIntegratedFragment simpleIntegratedFragment;
    private Context context;
    /**
     * Tile size in pixels, worked out only for the grid type; 0 means the grid holder keeps the
     * layout's sizes.
     */
    private int itemViewWidth;
    private int itemViewHight;
    /**
     * When true, entries show their 1-based rank in markerTv.
     */
    private boolean isHaveMarker;

    public AudioMoreListAdapter(SimpleIntegratedFragment simpleIntegratedFragment, int recyclerLayoutManagerType,boolean isHaveMarker) {
        this.simpleIntegratedFragment = simpleIntegratedFragment;
        this.context = simpleIntegratedFragment.getContext();
        this.recyclerLayoutManagerType = recyclerLayoutManagerType;
        if (recyclerLayoutManagerType == LAYOUT_MANAGER_TYPE_G) {
            // The tile sizing matches the recent-listen tiles: a 360 dp screen gives (360 − 24) /
            // 3 − 8 = 104 dp per tile, converted to pixels, with the height scaled by a fixed
            // factor just under 1.
            int screenWidth = DisplayUtils.px2dp(context, ScreenUtils.getScreenWidth(simpleIntegratedFragment.getActivity()));
            if (screenWidth > 48) {
                int viewWidth = (screenWidth - 24) / 3;
                itemViewWidth = DisplayUtils.dp2px(context, viewWidth - 8);
            }
            if (itemViewWidth != 0)
                itemViewHight = (int) (itemViewWidth * 0.9908256880733946);
        }
        this.isHaveMarker = isHaveMarker;
    }


    /**
     * Appends rather than replacing, so pages add up; an entry that List.contains finds (by
     * equals) is skipped, including repeats within the same batch. A null list changes nothing and
     * triggers no redraw.
     */
    public void setData(List<AudioMoreInfo> audioMoreList) {
        if (audioMoreList != null) {
            for (int i = 0; i < audioMoreList.size(); i++) {
                AudioMoreInfo audioMoreInfo = audioMoreList.get(i);
                if (!this.audioMoreList.contains(audioMoreInfo)) {
                    this.audioMoreList.add(audioMoreInfo);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }


    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // A type other than L or G gets null here.
        if (recyclerLayoutManagerType == LAYOUT_MANAGER_TYPE_L) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_audio_more_all_content_display_list, parent, false);
            return new LViewHolder(view);
        } else if (recyclerLayoutManagerType == LAYOUT_MANAGER_TYPE_G) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_audio_all_content_display, parent, false);
            return new GViewHolder(view);
        }
        return null;
    }


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base has already removed any header offset, so position indexes audioMoreList
        // directly; the instanceof check keeps other holder types from being cast.
        if (holder instanceof GViewHolder || holder instanceof LViewHolder) {
            if (recyclerLayoutManagerType == LAYOUT_MANAGER_TYPE_L) {
                audioListMoreList(position, (LViewHolder) holder);
            } else if (recyclerLayoutManagerType == LAYOUT_MANAGER_TYPE_G) {
                audioMoreList(position, (GViewHolder) holder);
            }
        }
    }

    private void audioListMoreList(int position, LViewHolder holder) {
        AudioMoreInfo audioMoreInfo = audioMoreList.get(position);
        holder.titleTv.setText(audioMoreInfo.getTitle());
        holder.descriptionTv.setText(audioMoreInfo.getDescription());
        if (isHaveMarker) {
            // Ranks run from 1 to 100: position 99 shows "100", while position 100 would show 101
            // and so is hidden.
            int markerBg = position + 1;
            if (markerBg > 100) {
                holder.markerTv.setVisibility(View.GONE);
            } else {
                holder.markerTv.setVisibility(View.VISIBLE);
                holder.markerTv.setText(markerBg + "");
            }
        } else {
            holder.markerTv.setVisibility(View.GONE);
        }
        // Center crop first so the image fills the view, then Glide rounds the corners with a 24
        // pixel radius; the default image covers loading and failure.
        Glide.with(context)
                .load(audioMoreInfo.getImg())
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(24)))
                        .error(R.mipmap.default_img)
                        .placeholder(R.mipmap.default_img))
                .into(holder.displayIv);
        holder.displayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps repeated too quickly, as judged by ButtonUtils for this view id with 500,
                // are ignored.
                if (ButtonUtils.isFastDoubleClick(v.getId(), 500))
                    return;
                new JumpClassification().jumpToDetail(simpleIntegratedFragment, audioMoreInfo.getId() + "");
            }
        });
    }

    /**
     * The same binding as audioListMoreList, without the description text.
     */
    private void audioMoreList(int position, GViewHolder holder) {
        AudioMoreInfo audioMoreInfo = audioMoreList.get(position);
        holder.titleTv.setText(audioMoreInfo.getTitle());
        if (isHaveMarker) {
            int markerBg = position + 1;
            if (markerBg > 100) {
                holder.markerTv.setVisibility(View.GONE);
            } else {
                holder.markerTv.setVisibility(View.VISIBLE);
                holder.markerTv.setText(markerBg + "");
            }
        } else {
            holder.markerTv.setVisibility(View.GONE);
        }
        Glide.with(context)
                .load(audioMoreInfo.getImg())
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(24)))
                        .error(R.mipmap.default_img)
                        .placeholder(R.mipmap.default_img))
                .into(holder.displayIv);
        holder.displayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(v.getId(), 500))
                    return;
                new JumpClassification().jumpToDetail(simpleIntegratedFragment, audioMoreInfo.getId() + "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 so no footer shows; otherwise one slot is added for it, so 10
        // entries give 11 rows with the footer at position 10.
        return audioMoreList.size() == 0 ? 0 : audioMoreList.size() + 1;
    }

    public class GViewHolder extends RecyclerView.ViewHolder {

        private final ImageView displayIv;
        private final TextView titleTv;
        private final TextView markerTv;
        private final RelativeLayout displayRl;

        public GViewHolder(@NonNull View itemView) {
            super(itemView);
            displayIv = itemView.findViewById(R.id.item_audio_content_display_iv);
            titleTv = itemView.findViewById(R.id.item_audio_content_display_title_tv);
            markerTv = itemView.findViewById(R.id.item_audio_content_display_marker_tv);
            displayRl = itemView.findViewById(R.id.item_audio_content_display_rl);
            // Applied once when the holder is created, since both sizes are fixed after
            // construction.
            if (itemViewWidth != 0 && itemViewHight != 0) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) displayIv.getLayoutParams();
                param.width = itemViewWidth;
                param.height = itemViewHight;
                displayIv.setLayoutParams(param);
                RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                param1.width = itemViewWidth;
                titleTv.setLayoutParams(param1);
            }
        }
    }

    public class LViewHolder extends RecyclerView.ViewHolder {

        private final ImageView displayIv;
        private final TextView titleTv;
        private final TextView markerTv;
        private final TextView descriptionTv;
        private final RelativeLayout displayRl;

        public LViewHolder(@NonNull View itemView) {
            super(itemView);
            displayIv = itemView.findViewById(R.id.item_audio_more_content_display_list_iv);
            titleTv = itemView.findViewById(R.id.item_audio_more_content_display_list_title_tv);
            markerTv = itemView.findViewById(R.id.item_audio_more_content_display_list_marker_tv);
            descriptionTv = itemView.findViewById(R.id.item_audio_more_content_display_list_description_tv);
            displayRl = itemView.findViewById(R.id.item_audio_more_content_display_list_rl);
        }
    }

    /**
     * Dropping to zero entries also removes the footer, and the next setData starts from an empty
     * list.
     */
    public void clear() {
        audioMoreList.clear();
        notifyDataSetChanged();
    }

}

/*
 * Backs a paged RecyclerView of news rows for a SimpleIntegratedFragment, built on
 * AudioBaseLoadMoreAdapter. Pages arrive through setData, which appends to audioMoreNewsList.
 * Binding reads that list by position, loads the thumbnail with Glide and colors the row by
 * comparing its third_id with hightId. setHightId and clear change this shared state and redraw
 * every row, while getIndex and getList let the caller locate or read the items.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged news list that keeps only items whose isObdeLia() is true. Rows map straight onto indexes
 * of audioMoreNewsList.
 */
public class AudioMoreNewsListAdapter extends AudioBaseLoadMoreAdapter {
    /**
     * Grows only through setData and empties only through clear, so the positions of rows already
     * bound stay the same while later pages are appended.
     */
    private List<AudioMoreInfo> audioMoreNewsList = new ArrayList<>();
    private Context context;
    /**
     * Third id of the row drawn in the highlight color; null means no row is highlighted.
     */
    private String hightId = null;
    private OnItemClickListener itemClickListener;

    public AudioMoreNewsListAdapter(SimpleIntegratedFragment simpleIntegratedFragment) {
        isHaveHeader = true;
        // The context is read once here, so the fragment has to be attached; Fragment.getContext()
        // returns null otherwise, and inflation and Glide later use this value.
        context = simpleIntegratedFragment.getContext();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Appends rather than replaces. A null list is ignored, items already present (by equals) are
     * skipped, and non-ObdeLia items are dropped. When isLoadMore is true nothing is notified here,
     * so the caller has to refresh the view.
     */
    public void setData(List<AudioMoreInfo> data, boolean isLoadMore) {
        if (data != null) {
            for (AudioMoreInfo info : data) {
                if (!audioMoreNewsList.contains(info)) {
                    if (info.isObdeLia()) {
                        audioMoreNewsList.add(info);
                    }
                }
            }
            if (!isLoadMore) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_news_list, viewGroup, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            audioMoreList(position, (ViewHolder) viewHolder);
        }
    }

    private void audioMoreList(final int position, ViewHolder viewHolder) {
        AudioMoreInfo audioMoreInfo = audioMoreNewsList.get(position);
        viewHolder.titleTv.setText(audioMoreInfo.getTitle());
        viewHolder.timeTv.setText(DateTimeUtil.getTimeTransformation(audioMoreInfo.getPublish_time()));
        Glide.with(context).load(audioMoreInfo.getImg()).apply(new RequestOptions().error(R
                .mipmap.default_img).placeholder(R.mipmap.default_img)).into(viewHolder.imgIv);
        // The null check keeps a cleared highlight from matching any row; a row is highlighted
        // only when its third_id equals hightId.
        boolean isThisNews=hightId != null && audioMoreInfo.getThird_id().equals(hightId);
        changeHigHilghtId(viewHolder,isThisNews);

        // The position is captured at bind time and passed to the listener as is; appending pages
        // keeps it valid, and clear() forces a rebind.
        viewHolder.newsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {

                    // The click is dropped whenever ButtonUtils.isFastDoubleClick returns true for
                    // this view id with 500L.
                    if (ButtonUtils.isFastDoubleClick(v.getId(), 500L)) {
                        return;
                    }
                    itemClickListener.onClick(position);
                }
            }
        });
    }

    /**
     * 改变高亮显示
     */
    private void changeHigHilghtId(ViewHolder viewHolder, boolean isThisNews) {
        // Both branches set every color because holders are recycled; without the else branch a
        // reused row would keep the blue of an earlier highlighted item.
        if (isThisNews) {
            viewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
            viewHolder.timeTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
        } else {
            viewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_black));
            viewHolder.timeTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_grey));

        }
    }

    public void setHightId(String third_id) {
        this.hightId = third_id;
        // Redraws all rows, since the old and the new highlighted rows can be anywhere in the
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A non-empty list reports two more rows than it holds, so 5 items give 7; an empty list
        // reports 0, so no extra rows appear before data arrives.
        return (audioMoreNewsList.size() == 0) ? 0 : audioMoreNewsList.size() + 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTv;
        private final TextView timeTv;
        private final ImageView imgIv;
        private final RelativeLayout newsRl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_audio_news_title_tv);
            timeTv = itemView.findViewById(R.id.item_audio_news_time_tv);
            imgIv = itemView.findViewById(R.id.item_audio_news_img_iv);
            newsRl = itemView.findViewById(R.id.item_audio_news_rl);

        }
    }

    public void clear() {
        audioMoreNewsList.clear();
        notifyDataSetChanged();
    }

    public List<AudioMoreInfo> getList() {
        // Returns the adapter's own list, not a copy; changes made through it reach the rows
        // without any notify call.
        return audioMoreNewsList;
    }

    /**
     * Linear search by third_id that returns the list index of the first match, or -1 when nothing
     * matches or the list is empty.
     */
    public int getIndex(String third_id) {
        if (audioMoreNewsList.size() > 0) {
            for (int i = 0; i < audioMoreNewsList.size(); i++) {
                AudioMoreInfo info = audioMoreNewsList.get(i);
                if (info != null && info.getThird_id().equals(third_id)) {
                    return i;
                }
            }
        }
        return -1;
    }
}

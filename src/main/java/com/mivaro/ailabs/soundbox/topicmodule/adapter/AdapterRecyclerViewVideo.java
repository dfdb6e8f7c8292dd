/*
 * Binds a list of topic items to rows, each holding a JZVideoPlayerStandard together with a title,
 * a date, a praise count and a comment count. The adapter owns one backing list: refresh replaces
 * its contents, addAll and loadMore append to it, and clear empties it. Each of these notifies the
 * RecyclerView, which rebinds rows through onBindViewHolder and initVideoList. A tap on a row's
 * start button first reports the row position to the optional OnStartListener and then lets the
 * player handle the click.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.mivaro.ailabs.soundbox.commonlib.utils.DateUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicList;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage:Video播放器的Adapter
 */
public class AdapterRecyclerViewVideo extends RecyclerView.Adapter<AdapterRecyclerViewVideo.MyViewHolder> {

    public static final String TAG = "AdapterRecyclerViewVideo";
    private Context context;
    /**
     * The list is created once in the constructor and afterwards only changed in place.
     * getDataList hands out this same list, so a caller who edits it must notify the adapter.
     */
    private List<QzTopicList> allData;
    private AdapterRecyclerViewVideo.OnStartListener mOnStartClickListener;

    public AdapterRecyclerViewVideo(Context context) {
        this.context = context;
        allData = new ArrayList<>();
    }


    public List<QzTopicList> getDataList() {
        return allData;
    }


    public void clear() {
        allData.clear();
        notifyDataSetChanged();
    }


    /**
     * 下拉刷新
     */
    public void refresh(List<QzTopicList> data) {
        // This is a full replace followed by a full rebind of every row; data must not be null.
        allData.clear();
        allData.addAll(data);
        notifyDataSetChanged();
    }

    //上拉加载更多
    public void addAll(List<QzTopicList> data) {
        // startPos is the index of the first appended item. Example: with 10 items and 5 new ones,
        // insertion is announced at 10 with a count of 5. An empty list makes addAll return false,
        // so nothing is announced.
        int startPos = allData.size();
        if (allData.addAll(data)) {
            notifyItemRangeInserted(startPos, data.size());
        }
    }

    //上拉加载更多
    public void loadMore(List<QzTopicList> data) {
        // This appends like addAll but rebinds every row instead of announcing only the inserted
        // range.
        allData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params; RecyclerView attaches the row itself, so the
        // inflated view must not be attached here.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.topic_item_videoview, parent, false));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Log.i(TAG, "onBindViewHolder [" + holder.jzVideoPlayer.hashCode() + "] position=" + position);
        if (holder instanceof MyViewHolder) {
            // An empty list skips binding entirely.
            if (allData.size() != 0) {
                initVideoList(holder, position, allData);
            }
        }

    }

    private void initVideoList(final MyViewHolder holder, final int position, List<QzTopicList> lists) {
        // A null entry leaves the holder's views untouched.
        QzTopicList lunBo = lists.get(position);
        if (lunBo != null) {
            String videoUrl = lunBo.getVideoUrl();
            // Only rows with a video URL get their title, thumbnail, player source, counts and
            // start listener set. A row without one has them cleared, with its own thumbnail, so a
            // recycled holder shows and starts nothing of another topic.
            if(!TextUtils.isEmpty(videoUrl)){
                String topicTitle = lunBo.getTopicTitle();
                if(TextUtils.isEmpty(topicTitle)){
                    holder.jzTitle.setText("");
                }else{
                    holder.jzTitle.setText(topicTitle);
                }

                ImageLoaderUtil.getInstance().displayImage(holder.jzVideoPlayer.getContext(),
                        R.drawable.common_ic_default_banner, lunBo.getVideoImgUrl(), holder.jzVideoPlayer.thumbImageView);
                // The player gets this row's URL with an empty title, because the title is shown
                // in jzTitle instead.
                holder.jzVideoPlayer.setUp(videoUrl, 1, "");

                String time = lunBo.getCreateTime();
                if(TextUtils.isEmpty(time)){
                    holder.jzVideoTime.setText("");
                }else{
                    // A non-empty creation time is shown reformatted as year-month-day by
                    // DateUtil.
                    holder.jzVideoTime.setText(DateUtil.formatStrDate(time, "yyyy-MM-dd"));
                }


                //点赞数
                String praiseCount = lunBo.getPraiseCount();
                if(TextUtils.isEmpty(praiseCount)){
                    // A missing count is shown as "0" through the same format string, so the label
                    // text stays the same.
                    holder.jzVideoPraise.setText(context.getString(R.string.topic_item_video_praise, "0"));
                }else{
                    holder.jzVideoPraise.setText(context.getString(R.string.topic_item_video_praise, praiseCount));
                }

                //评论数
                String commentCount = lunBo.getCommentCount();
                if(TextUtils.isEmpty(commentCount)){
                    holder.jzVideoComment.setText(context.getString(R.string.topic_item_video_comment, "0"));
                }else{
                    holder.jzVideoComment.setText(context.getString(R.string.topic_item_video_comment, commentCount));
                }

                // A new listener is set on each bind. It captures this holder and the position at
                // bind time.
                holder.jzVideoPlayer.startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mOnStartClickListener) {
                            mOnStartClickListener.onStartClick(position);
                        }
                        // The click is forwarded so the player still starts or pauses as it would
                        // without the callback.
                        holder.jzVideoPlayer.onClick(v);
                    }
                });
            }else{
                holder.jzTitle.setText("");
                holder.jzVideoTime.setText("");
                holder.jzVideoPraise.setText("");
                holder.jzVideoComment.setText("");
                ImageLoaderUtil.getInstance().displayImage(holder.jzVideoPlayer.getContext(),
                        R.drawable.common_ic_default_banner, lunBo.getVideoImgUrl(), holder.jzVideoPlayer.thumbImageView);
                // Clearing the data source and putting the player back as the click handler
                // removes the previous row's URL and its position-capturing listener from this
                // recycled holder.
                holder.jzVideoPlayer.dataSourceObjects = null;
                holder.jzVideoPlayer.startButton.setOnClickListener(holder.jzVideoPlayer);
            }
            //最后一项，去除分隔线
            if(position == allData.size() - 1){
                // Visibility is set in both branches because recycled holders keep whatever state
                // they had from their last bind.
                holder.jzDivide.setVisibility(View.GONE);
            }else{
                holder.jzDivide.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Receives the adapter position of a row whose start button was tapped, before the player acts
     * on the tap.
     */
    public interface OnStartListener {
        void onStartClick(int position);
    }

    public void setOnStartClickListener(OnStartListener listener) {
        mOnStartClickListener = listener;
    }


    @Override
    public int getItemCount() {
        return allData.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        JZVideoPlayerStandard jzVideoPlayer;
        TextView jzTitle;
        TextView jzVideoTime;
        TextView jzVideoComment;
        TextView jzVideoPraise;
        View jzDivide;

        public MyViewHolder(View itemView) {
            super(itemView);
            jzTitle = (TextView) itemView.findViewById(R.id.topic_video_title);
            jzVideoPlayer = (JZVideoPlayerStandard) itemView.findViewById(R.id.topic_videoplayer);
            jzVideoTime= (TextView) itemView.findViewById(R.id.item_topic_video_time);
            jzVideoComment = (TextView) itemView.findViewById(R.id.item_topic_video_comment);
            jzVideoPraise= (TextView) itemView.findViewById(R.id.topic_detail_praise_count);
            jzDivide = itemView.findViewById(R.id.topic_video_divide);

        }
    }
}

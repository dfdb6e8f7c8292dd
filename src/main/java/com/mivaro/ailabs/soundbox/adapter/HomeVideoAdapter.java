/*
 * Backs a RecyclerView of video cards, each showing a thumbnail loaded by URL with a default image
 * and the topic title. addData stores the caller's list by reference and calls
 * notifyDataSetChanged, so every card rebinds. Each ViewHolder installs its click listener once,
 * when it is created. The listener reads the item recorded at the holder's latest bind, so a
 * recycled card opens the video it currently shows.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.HomeVideo;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;

import java.util.List;

public class HomeVideoAdapter extends RecyclerView.Adapter<HomeVideoAdapter.ViewHolder> {

    /**
     * Null until addData; getItemCount treats null as zero items.
     */
    private List<HomeVideo> mData;
    private Activity mActivity;

    public HomeVideoAdapter(Activity activity) {
        this.mActivity = activity;
    }


    public void addData(List<HomeVideo> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public HomeVideo getItem(int position) {
        // Requires a list from addData. getItemCount is 0 while mData is null, so no bind asks for
        // an item before then.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.app_item_home_video, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final HomeVideo homeVideo = getItem(i);
        String url = homeVideo.getVideoImgUrl();
        ImageLoaderUtil.getInstance().displayImage(mActivity, R.drawable.app_home_icon_video_default, url, viewHolder.video_thumbnail);
        String title = homeVideo.getTopicTitle();
        if(TextUtils.isEmpty(title)){
            title = "";
        }
        viewHolder.video_desc.setText(title);
        // Recording the item on the holder is what lets the constructor's listener open this
        // card's video. Without it, a recycled card would open whatever it showed before.
        viewHolder.homeVideo = homeVideo;
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView video_desc;
        public ImageView video_thumbnail;
        /**
         * Null until the first bind, then replaced on every rebind.
         */
        private HomeVideo homeVideo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            video_thumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            video_desc = (TextView) itemView.findViewById(R.id.video_desc);
            // The listener reads homeVideo at tap time, not at creation. The cast needs the row's
            // context to be an Activity; rows are inflated through mActivity's inflater.
            itemView.setOnClickListener(v -> HomeLogicUtil.getInstance().gotoVideoDetailActivity((Activity) itemView.getContext(),homeVideo));
        }
    }
}

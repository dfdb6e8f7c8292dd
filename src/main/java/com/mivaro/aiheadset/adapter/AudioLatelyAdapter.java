/*
 * Shows recently played audio history entries as image tiles with a title and, when known, a
 * played percentage. Tapping a tile logs a click statistic and jumps through JumpClassification to
 * that program's detail with the saved play position and index. The constructor works out one tile
 * size from the screen width, and each ViewHolder applies it when created. setData swaps in a new
 * list and redraws everything.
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
import com.mivaro.aiheadset.fragment.audio.AudioUtil;
import com.mivaro.aiheadset.fragment.audio.JumpClassification;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.DisplayUtils;
import com.mivaro.aiheadset.utils.GlideRoundTransform;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

/**
 * @ProjectName: AIHeadSet
 * @Description: 最近收听adapter
 */
public class AudioLatelyAdapter extends RecyclerView.Adapter<AudioLatelyAdapter.ViewHolder> {

    private SimpleIntegratedFragment simpleIntegratedFragment;
    private Context context;
    private List<AudioHistoryBean> audioHistoryBeanList;
    /**
     * Tile image size in pixels; both stay 0 when the screen is too narrow, and then the holder
     * keeps the layout's own sizes.
     */
    private int itemViemWidth;
    private int itemViemHight;

    public AudioLatelyAdapter(SimpleIntegratedFragment simpleIntegratedFragment) {
        this.simpleIntegratedFragment = simpleIntegratedFragment;
        this.context = simpleIntegratedFragment.getContext();
        // The width is worked in dp so the margins can be fixed numbers: a 360 dp screen gives
        // (360 − 24) / 3 = 112, less 8 is 104 dp, which is then converted back to pixels.
        int screenWidth = DisplayUtils.px2dp(context, ScreenUtils.getScreenWidth(simpleIntegratedFragment.getActivity()));
        if (screenWidth > 48) {
            int viewWidth = (screenWidth - 24) / 3;
            itemViemWidth = DisplayUtils.dp2px(context, viewWidth - 8);
        }
        // The height is the width times a fixed factor just below 1, truncated to an int.
        if (itemViemWidth != 0)
            itemViemHight = (int) (itemViemWidth * 0.9908256880733946);

    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to it show after the
     * next rebind; a null list yields zero rows through getItemCount.
     */
    public void setData(List<AudioHistoryBean> audioHistoryBeanList) {
        this.audioHistoryBeanList = audioHistoryBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_all_content_display, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioHistoryBean audioHistoryBean = audioHistoryBeanList.get(position);
        // The default image covers both loading and failure, and GlideRoundTransform with 8 rounds
        // the corners.
        Glide.with(context)
                .load(audioHistoryBean.getImageUrl())
                .apply(new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_img))
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context, 8)))
                .into(holder.displayIv);
        holder.titleTv.setText(audioHistoryBean.getCurChannelTitle());
        // The played percentage is set only when the total count is non-zero. Otherwise recordTv
        // is hidden.
        if (audioHistoryBean.getTotalCount() != 0) {
            holder.recordTv.setVisibility(View.VISIBLE);
            holder.recordTv.setText("已播：" + AudioUtil.getPlayedNumberPercentage(audioHistoryBean) + "%");
        } else {
            holder.recordTv.setVisibility(View.GONE);
        }
        // Rebinding replaces the listener, so a recycled holder always opens the entry it now
        // shows. A fast repeat tap is dropped before the statistic is sent.
        holder.displayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick())
                    return;
                //点击最近收听内容
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_AUDIO_RECENT_PLAY);
                // The program id is passed as a string and the stored play position is cast to
                // int.
                new JumpClassification().jumpToDetailFromHistory(simpleIntegratedFragment, audioHistoryBean.getProgramId() + "", audioHistoryBean.getProgramTitle(), (int) audioHistoryBean.getCurPosition(), audioHistoryBean.getSort(), audioHistoryBean.getCurIndex());
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioHistoryBeanList == null ? 0 : audioHistoryBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView displayIv;
        private final TextView titleTv;
        private final TextView recordTv;
        private final TextView markerTv;
        private final RelativeLayout displayRl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            displayIv = itemView.findViewById(R.id.item_audio_content_display_iv);
            titleTv = itemView.findViewById(R.id.item_audio_content_display_title_tv);
            recordTv = itemView.findViewById(R.id.item_audio_content_display_record_tv);
            // The same item layout is used by AudioMoreListAdapter's grid holder; this holder
            // always shows the record row and hides the record icon.
            itemView.findViewById(R.id.item_audio_content_display_record_li).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.item_audio_content_display_record_iv).setVisibility(View.GONE);
            markerTv = itemView.findViewById(R.id.item_audio_content_display_marker_tv);
            displayRl = itemView.findViewById(R.id.item_audio_content_display_rl);
            // Resizing runs once per created holder, not on every bind, since the sizes never
            // change after construction.
            if (itemViemWidth != 0 && itemViemHight != 0) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) displayIv.getLayoutParams();
                param.width = itemViemWidth;
                param.height = itemViemHight;
                displayIv.setLayoutParams(param);
                RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                param1.width = itemViemWidth;
                titleTv.setLayoutParams(param1);
            }
        }
    }
}

/*
 * Header for a video topic's detail page, built on the topic_item_videoview layout. init inflates
 * that layout and sets which parts show: the full time and the praise area are visible, while the
 * short time, comment count, praise count and comment entry are hidden. setHeaderData fills the
 * title, formatted time, praise count and thumbnail, then sets up the video and starts it at once.
 * setPraiseFlagAndPlayCount writes a play count into the comment view and switches the praise icon
 * between its selected and unselected images.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.mivaro.ailabs.soundbox.commonlib.utils.DateUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicList;

public class TopicDetailVideoHeader extends RelativeLayout {


    private TextView jzTitle;
    private JZVideoPlayerStandard jzVideoPlayer;

    private TextView jzVideoTime00;

    private TextView jzVideoComment;
    private TextView jzVideoPraise;
    private ImageView jzVideoPraiseCountImg;


    public TopicDetailVideoHeader(Context context) {
        super(context);
        init(context);
    }

    public TopicDetailVideoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicDetailVideoHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        View view = inflate(context, R.layout.topic_item_videoview, this);
        jzTitle = view.findViewById(R.id.topic_video_title);

        // The layout is attached to this view, so calling findViewById on this finds the same
        // children as calling it on view.
        jzVideoTime00 = findViewById(R.id.item_topic_video_time00);
        // The full-time view is shown and the short-time view below is hidden, so setHeaderData
        // writes its formatted time to this one.
        jzVideoTime00.setVisibility(View.VISIBLE);
        jzVideoPlayer =  view.findViewById(R.id.topic_videoplayer);
        TextView jzVideoTime = findViewById(R.id.item_topic_video_time);
        jzVideoTime.setVisibility(View.GONE);

        ImageView jzVideoReadCountImg = findViewById(R.id.topic_detail_read_img);
        jzVideoComment = findViewById(R.id.item_topic_video_comment);
        jzVideoComment.setVisibility(View.GONE);
        jzVideoPraiseCountImg = findViewById(R.id.topic_detail_praise_img);
        jzVideoPraise = findViewById(R.id.topic_detail_praise_count);
        jzVideoPraise.setVisibility(View.GONE);

        RelativeLayout jzPraiseAll = findViewById(R.id.topic_video_all_praise);
        jzPraiseAll.setVisibility(View.VISIBLE);

        LinearLayout jzcommentEt = findViewById(R.id.topic_add_talk_et);
        jzcommentEt.setVisibility(View.GONE);

        View jzDivide = findViewById(R.id.topic_video_divide);

    }


    /**
     * 填充头部数据
     */
    public void setHeaderData(final QzTopicList item) {
        if (item != null) {

            String title = item.getTopicTitle();//标题
            // A null or empty title clears the view.
            if (TextUtils.isEmpty(title)) {
                jzTitle.setText("");
            } else {
                jzTitle.setText(title);
            }

            String createTime = item.getCreateTime();
            if (TextUtils.isEmpty(createTime)) {
                jzVideoTime00.setText("");
            } else {
                // A non-empty creation time is reformatted by DateUtil to the "yyyy-MM-dd HH:mm"
                // pattern.
                jzVideoTime00.setText(DateUtil.formatStrDate(createTime, "yyyy-MM-dd HH:mm"));
            }

            jzVideoPraise.setText(String.valueOf(item.getPraiseCount()));

            // The thumbnail image view inside the player gets the video image URL, with the
            // default banner drawable passed alongside it.
            ImageLoaderUtil.getInstance().displayImage(jzVideoPlayer.getContext(), R.drawable.common_ic_default_banner, item.getVideoImgUrl(), jzVideoPlayer.thumbImageView);

            String videoUrl = item.getVideoUrl();
            // The video URL is passed with no title; setUp comes before startVideo, which needs
            // the source set.
            jzVideoPlayer.setUp(videoUrl, 1, "");

            // Playback starts as soon as the data is bound, with no user tap.
            jzVideoPlayer.startVideo();

        }
    }

    public void setPraiseFlagAndPlayCount(boolean praiseFlag, int playCount){

        // The play count is shown in the comment view.
        jzVideoComment.setText(String.valueOf(playCount));
        // The flag only picks the icon's background; no count is changed.
        if (praiseFlag){
            jzVideoPraiseCountImg.setBackgroundResource(R.mipmap.topic_prise_selected);

        }else {
            jzVideoPraiseCountImg.setBackgroundResource(R.mipmap.topic_prise_unselect);

        }


    }


}

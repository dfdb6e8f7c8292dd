/*
 * Plays a single topic video full screen. The topic arrives as a serialized extra; its title, age,
 * read count and praise count fill the header, and the player is set up with the topic's thumbnail
 * and video URL and started at once. initData must run before initView, which reads the topic's
 * fields. The hardware back key and the close icon share one path, which first lets the player
 * handle the press and otherwise finishes. The lifecycle callbacks forward resume, pause and
 * release to the player's static helpers, but only when a topic was received.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicList;
import com.mivaro.ailabs.soundbox.topicmodule.util.FormatCurrentData;
import com.mivaro.ailabs.soundbox.topicmodule.util.GlideAlbumLoader;
import com.mivaro.ailabs.soundbox.topicmodule.util.MPermissionsActivity;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.Locale;

public class VideoPlayActivity extends MPermissionsActivity implements View
        .OnClickListener {
    /**
     * Kept so the click listener can hand this activity to the navigation helper.
     */
    private Activity mActivity;
    private QzTopicList mQzTopicList;
    private JZVideoPlayerStandard mVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setStatusBarTranslucent(this); //设置状态栏透明
        setContentView(R.layout.app_activity_video_play, false);
        initData();
        initView();
    }

    private void initData() {
        mActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when there is no intent or no such extra; the back and lifecycle handlers
            // check for that before touching the player.
            mQzTopicList = (QzTopicList) intent.getSerializableExtra("QzTopicListBean");
        }
        // Configures the album library with a Glide-based loader and the device locale each time
        // this screen is created.
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new GlideAlbumLoader())
                .setLocale(Locale.getDefault())
                .build());
    }

    private void initView() {
        ImageView videoClose = (ImageView) findViewById(R.id.video_close);
        videoClose.setOnClickListener(this);
        TextView videoTitle = (TextView) findViewById(R.id.video_title);
        // Every field read here comes from the topic loaded in initData, which is why onCreate
        // calls initData first.
        videoTitle.setText(mQzTopicList.getTopicTitle());
        TextView videoCreateTime = (TextView) findViewById(R.id.video_create_time);
        videoCreateTime.setText(FormatCurrentData.getTimeRange(mQzTopicList.getCreateTime()));
        TextView readCount = (TextView) findViewById(R.id.video_read_count);
        readCount.setText("阅读" + mQzTopicList.getReadCount());
        TextView praiseCount = (TextView) findViewById(R.id.video_prise_count);
        praiseCount.setText("点赞" + mQzTopicList.getPraiseCount());
        TextView videoMore = (TextView) findViewById(R.id.video_more);
        videoMore.setOnClickListener(this);
        mVideoPlayer = (JZVideoPlayerStandard) findViewById(R.id.video_player);
        ImageLoaderUtil.getInstance().displayImage(mVideoPlayer.getContext(),
                R.drawable.common_ic_default_banner, mQzTopicList.getVideoImgUrl(),
                mVideoPlayer.thumbImageView);
        String videoUrl = mQzTopicList.getVideoUrl();
        mVideoPlayer.setUp(videoUrl, 1, "");
        mVideoPlayer.startVideo();
    }

    private void backPress() {
        // Without a topic, back presses from either source are ignored and the screen is not
        // finished here.
        if (mQzTopicList == null) {
            return;
        }
        // JZVideoPlayer.backPress returns true when it consumed the press itself, such as leaving
        // fullscreen, so the activity stays open; otherwise the activity finishes.
        if (JZVideoPlayer.backPress()) { //全屏后横屏返回竖屏
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (R.id.video_close == v.getId()) {
            backPress();
        } else if (R.id.video_more == v.getId()) {
            //回到topic模块
            HomeLogicUtil.getInstance().gotoActivity(mActivity, 0, 1, "com.mivaro"
                    + ".ailabs.soundbox.topicmodule.TopicMainActivityNew", "每日一Biu");
        }
    }

    @Override
    public void onBackPressed() { //实体按键返回事件监听
        backPress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mQzTopicList == null) {
            return;
        }
        JZVideoPlayer.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mQzTopicList == null) {
            return;
        }
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQzTopicList == null) {
            return;
        }
        // Frees the player's resources when the screen is destroyed, after the topic check.
        JZVideoPlayer.releaseAllVideos();
    }
}

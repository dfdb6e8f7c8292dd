/*
 * Shows the detail page for one skill item passed in the launching Intent. onCreate reads that
 * item, binds the views and sends a GET request; on success, parseSkillDetailData fills in either
 * an image banner or a playable video, plus the description and the example commands. Video
 * playback uses custom controls: taps toggle them, and mHandler hides them after a delay and polls
 * the playback position into the seek bar and time label. The fullscreen button and the back key
 * force an orientation change through ScreenOrientationHelper; onConfigurationChanged then records
 * the new orientation and onOrientationChanged resizes the app bar and video area to match.
 */
package com.mivaro.ailabs.soundbox.skillmodule.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import okhttp3.Request;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ScreenOrientationHelper;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.TranslucentBarUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.skillmodule.R;
import com.mivaro.ailabs.soundbox.skillmodule.bean.PitListBean;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillDetailData;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillDetailResp;
import com.mivaro.ailabs.soundbox.skillmodule.widget.CustomFontTextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 第三方技能详情页面
 *
 */
public class SkillDetailActivity extends AppCompatActivity implements View.OnClickListener
{
    private static final String TAG = "SkillDetailActivity";

    /**
     * Passed as the request tag to CommonRequest.createGetRequest in querySkillDetail.
     */
    public static final String TAG_QUERY_SKILL_DETAIL = "querySkillDetail.do";//请求Pit详情的tag

    /**
     * Message codes sent to mHandler; handleMessage acts on PROGRESS_CHANGED and HIDE_CONTROLER
     * and ignores any other code.
     */
    private static final int PROGRESS_CHANGED = 0; /* progress changed */
    private static final int HIDE_CONTROLER = 1; /* hide controler */
    private static final int SHOW_VIDEO_THUMBNAIL = 2; /* show video thumbnail */

    /**
     * Delay in milliseconds (5000) before visible video controls are hidden again after a play or
     * tap.
     */
    private static final int HIDE_DELAY_TIME = 5 * 1000;

    /**
     * Serves both the repeating progress poll and the delayed hide; it is created in onCreate
     * before any listener can post to it, and is set to null in onDestroy.
     */
    private CustomDefualtHandler mHandler;

    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;

    private RelativeLayout mRLayoutVideo;
    private VideoView mVideoView;
    private ImageView mIvPlay;

    private ImageView mSkillIcon;

    private ImageView mIvTitleBackground;
    private NestedScrollView mNestedScrollView;

    private LinearLayout mVideoControlLLayout;
    private TextView mTvVideoHasPlayed;//当前已播放时间
    private SeekBar mVideoSeekbar;
    private TextView mTvVideoDuration;//视频总时长
    private ImageView mIvFullscreen;

    private TextView mSkillDescTv;//技能描述
    private CustomFontTextView mSkillTalkTv;//技能示例
    private PitListBean pitListBean;//Pit信息类

    /**
     * Kept so onOrientationChanged can rewrite the app bar size; in portrait the height is 9/16 of
     * the screen width.
     */
    private ViewGroup.LayoutParams appBarLayoutParams;

    /**
     * Filled once by the global layout listener in parseSkillDetailData, then used to restore the
     * video area when returning to portrait.
     */
    private int originalVideoLayoutWidth = 0;//视频区域原始宽度
    private int originalVideoLayoutHeight = 0;//视频区域原始高度
    private ViewGroup.LayoutParams mVideoViewLayoutParams;

    private String url = "http://media.example/pvod/sample.mp4";

    /**
     * isControllerShow mirrors whether the play icon and control bar are visible; isPaused starts
     * true, so the first play tap starts the video; isFullScreen is flipped after every fullscreen
     * button press.
     */
    private boolean isControllerShow = false;
    private boolean isPaused = true;
    private boolean isFullScreen = false;//控制按钮中，是否全屏

    public ScreenOrientationHelper mScreenOrientationHelper;

    /**
     * Updated only in onConfigurationChanged; onOrientationChanged and onKeyUp branch on it.
     */
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT; //1-竖屏 2-横屏

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.skill_activity_skill_detail);

        // getIntentData may call finish(), but the views are still bound afterwards, so later code
        // that uses them never meets null fields.
        getIntentData();
        initTitleView();
        initView();

        mHandler = new CustomDefualtHandler(this);
        mScreenOrientationHelper = new ScreenOrientationHelper(SkillDetailActivity.this);

        // A page that getIntentData ended has no item to query for.
        if (isFinishing())
        {
            return;
        }
        querySkillDetail();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (mVideoView.isPlaying())
        {
            mVideoView.pause();
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        mScreenOrientationHelper = null;

        mHandler.removeMessages(PROGRESS_CHANGED);
        mHandler.removeMessages(HIDE_CONTROLER);
        mHandler.removeMessages(SHOW_VIDEO_THUMBNAIL);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

    }

    /**
     * 获取Intent传递的数据
     */
    private void getIntentData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            try
            {
                // getSerializableExtra returns null when the extra is absent; the toString call
                // below then throws, and the catch finishes the page. A ClassCastException from a
                // wrong extra type is caught the same way.
                pitListBean = (PitListBean)intent.getSerializableExtra("ITEM_SKILL");
                LogX.d(TAG, "------pitListBean = " + pitListBean.toString());
            }
            catch (Exception e)
            {
                LogX.d(TAG, e.toString());
                finish();
                return;
            }
        }
    }

    /**
     * 设置视频背景与技能描图Banner
     */
    private void initTitleView()
    {
        mRLayoutVideo = (RelativeLayout) findViewById(R.id.skill_detail_rlayout_video);
        mRLayoutVideo.setOnClickListener(this);
        mVideoView = (VideoView) findViewById(R.id.skill_detail_video_view);
        mIvPlay = (ImageView) findViewById(R.id.skill_detail_iv_play);
        mIvPlay.setOnClickListener(this);

        mSkillIcon = (ImageView) findViewById(R.id.skill_detail_iv_icon);

        mIvTitleBackground = (ImageView)findViewById(R.id.skill_detail_iv_bg);
        mToolbar = (Toolbar)findViewById(R.id.skill_detail_toolbar);
        ImageView backView = (ImageView)findViewById(R.id.skill_detail_iv_back);
        backView.setOnClickListener(this);
        TextView titleView = (TextView)findViewById(R.id.skill_detail_tv_title);

        // Under KITKAT and above, the toolbar is the status bar height plus 40dp, and the title,
        // back icon, skill icon and video area are pushed down by that same offset so they are not
        // drawn under the translucent status bar.
        ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            params.height = TranslucentBarUtil.getStatusBarOffsetPx(SkillDetailActivity.this) + DensityUtil.dip2px(SkillDetailActivity.this, 40.0F);
            titleView.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(SkillDetailActivity.this), 0, 0);
            backView.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(SkillDetailActivity.this), 0, 0);

            ViewUtils.setMargins(mSkillIcon, 0, TranslucentBarUtil.getStatusBarOffsetPx(SkillDetailActivity.this), 0 ,0);
            ViewUtils.setMargins(mRLayoutVideo, 0, TranslucentBarUtil.getStatusBarOffsetPx(SkillDetailActivity.this), 0 ,0);
        }
        else
        {
            params.height = TranslucentBarUtil.getStatusBarOffsetPx2(SkillDetailActivity.this) + DensityUtil.dip2px(SkillDetailActivity.this, 40.0F);
        }

        mAppBarLayout = (AppBarLayout)findViewById(R.id.skill_detail_app_bar);
        appBarLayoutParams = mAppBarLayout.getLayoutParams();
        // Gives the header a 16:9 shape; for example, a 1080 px wide screen gives 1080*9/16 = 607
        // px after integer division.
        appBarLayoutParams.height = DensityUtil.getScreenWidth(SkillDetailActivity.this)*9/16;

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 (fully expanded) to minus the total scroll range, so
                // the fraction grows from 0 to 1; with a range of 300 and an offset of -150, the
                // toolbar gets half the primary colour's alpha.
                mToolbar.setBackgroundColor(changeAlpha(
                        getResources().getColor(R.color.skill_colorPrimary),
                        Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
            }
        });
    }

    /**
     * 设置下面的视频滚动部分
     */
    private void initView()
    {
        mVideoControlLLayout = (LinearLayout)findViewById(R.id.skill_detail_video_control_llayout);
        mTvVideoHasPlayed = (TextView) findViewById(R.id.skill_detail_tv_has_played);
        mTvVideoDuration = (TextView) findViewById(R.id.skill_detail_tv_duration);
        mVideoSeekbar = (SeekBar) findViewById(R.id.skill_detail_video_seekbar);

        mIvFullscreen = (ImageView) findViewById(R.id.skill_detail_iv_fullscreen);
        mIvFullscreen.setOnClickListener(this);

        mNestedScrollView = (NestedScrollView)findViewById(R.id.skill_detail_nestedScrollView);
        mSkillDescTv = (TextView)findViewById(R.id.skill_detail_tv_desc);
        mSkillTalkTv = (CustomFontTextView) findViewById(R.id.skill_detail_tv_talk);
    }

    /**
     * 改变颜色透明度
     */
    public int changeAlpha(int sourceColor, float fraction){
        // Keeps the RGB channels and scales only the alpha; for example, alpha 255 with fraction
        // 0.5 gives (int) 127.5 = 127.
        int red = Color.red(sourceColor);
        int green = Color.green(sourceColor);
        int blue = Color.blue(sourceColor);
        int alpha = (int) (Color.alpha(sourceColor) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 查询技能详情
     */
    private void querySkillDetail()
    {
        // Stays null when no item is present, so the request is then built without a skillId
        // parameter.
        RequestParams params = null;
        // onCreate queries only when getIntentData read an item, so its skillId is attached.
        if (pitListBean != null && !TextUtils.isEmpty("" + pitListBean.getPitId()))
        {
            params = new RequestParams();
            params.put("skillId", ""+pitListBean.getPitId()); //查询Id入参
        }

        // The response is handled asynchronously; onCommonResponse and onFailure ignore their
        // results, so only a successful reply changes the page.
        Request request = CommonRequest.createGetRequest(
                TAG_QUERY_SKILL_DETAIL, SoundBoxConfig.getInstance().mQuerySkillDetailUrl, params);

        CommonOkHttpClient.get(request, new DisposeDataHandle(
                new DisposeDataListener()
                {
                    @Override
                    public void onCommonResponse(Object obj)
                    {
                    }

                    @Override
                    public void onFailure(Object reasonObj)
                    {
                    }

                    @Override
                    public void onSuccess(Object obj)
                    {
                        // SkillDetailResp.class is handed to DisposeDataHandle together with this
                        // listener, and the success object is cast to that type here; a reply with
                        // no data leaves the page as laid out.
                        SkillDetailResp resp = (SkillDetailResp) obj;
                        SkillDetailData data = resp.getData();
                        if(data != null)
                        {
                            parseSkillDetailData(data);
                        }
                    }
                }, SkillDetailResp.class));
    }

    /**
     * 解析技能详情
     * @param data
     */
    private void parseSkillDetailData(SkillDetailData data)
    {
        //技能描图类型：1=图片；2=视频
        if(data.getSkillIntroductType() == 1)
        {
            // Image type: the item's own icon and the returned introduce URL, used as the banner,
            // are loaded with default placeholders. A type other than 1 or 2 loads neither image
            // nor video.
            ImageLoaderUtil.getInstance().displayImage(SkillDetailActivity.this, R.drawable.common_ic_default, pitListBean.getPitIcon(), mSkillIcon);
            ImageLoaderUtil.getInstance().displayImage(SkillDetailActivity.this, R.drawable.common_ic_default_banner, data.getSkillIntroduceUrl(), mIvTitleBackground);
        }
        else if (data.getSkillIntroductType() == 2)
        {
            // Video type with an empty URL keeps the page in its image layout and does not set up
            // a player.
            String videoUrl = data.getSkillIntroduceUrl();
            if (!TextUtils.isEmpty(videoUrl))
            {
                // The controls start out shown, so the first tap on the video area hides them
                // instead of showing them.
                isControllerShow = true;
                mIvPlay.setImageResource(R.drawable.skill_video_play);
                mSkillIcon.setVisibility(View.GONE);
                mRLayoutVideo.setVisibility(View.VISIBLE);

                // The listener removes itself on its first call, so the recorded size is the video
                // area's first laid-out size, taken before any fullscreen resize.
                mRLayoutVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 记录视频区域原始宽高
                        mRLayoutVideo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        originalVideoLayoutWidth = mRLayoutVideo.getWidth();
                        originalVideoLayoutHeight = mRLayoutVideo.getHeight();
                        LogX.d(TAG, "-----------mRLayoutVideo originalVideoLayoutWidth = " + originalVideoLayoutWidth);
                        LogX.d(TAG, "-----------mRLayoutVideo originalVideoLayoutHeight = " + originalVideoLayoutHeight);
                    }
                });

                // Only prepares the player and its listeners; playback starts when the play icon
                // is tapped (doPlayOrPause).
                initVideoUri(videoUrl);
            }
        }

        //设置技能描述文案
        if (!TextUtils.isEmpty(data.getSkillDesc()))
        {
            mSkillDescTv.setText(data.getSkillDesc());
        }

        //设置技能示例
        List<String> descList = data.getCommandDescList();
        if (descList != null && descList.size() > 0)
        {
            // Each command is prefixed with the left mark, and every command except the last is
            // followed by the right mark and a newline; for ["a", "b"] this gives
            // left+"a"+right+"\n"+left+"b".
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0; i<descList.size(); i++)
            {
                stringBuilder.append(getResources().getString(R.string.common_colon_left) + descList.get(i));
                if (i < descList.size() - 1)
                {
                    stringBuilder.append(getResources().getString(R.string.common_colon_right)+"\n");
                }
            }
            mSkillTalkTv.setText(stringBuilder.toString());
        }
    }

    /**
     * 设置视频地址
     *
     * @param path
     */
    private void initVideoUri(String path)
    {
        Uri uri = Uri.parse(path);
        mVideoSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // Seek bar progress is in milliseconds, because onPrepared sets its max to the
                    // duration, so a user drag maps directly to seekTo.
                    mVideoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the user drags, no pending hide may fire; the hide is rescheduled for 5 s
                // after the finger lifts.
                mHandler.removeMessages(HIDE_CONTROLER);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, HIDE_DELAY_TIME);
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                int i = mediaPlayer.getDuration();
                LogX.d(TAG, "------onPrepared getDuration i = " + i);
                // Duration is in milliseconds; for example, 3,725,000 ms is 3725 s, which is
                // logged as "01:02:05".
                mVideoSeekbar.setMax(i);
                String total = String.format("%02d:%02d:%02d", (i / 1000) / 60 / 60, (i / 1000) / 60 % 60, (i / 1000) % 60);
                LogX.d(TAG, "------onPrepared getDuration total = " + total);
                // Only minutes modulo 60 and seconds are shown, so the same 3,725,000 ms displays
                // as "02:05".
                mTvVideoDuration.setText(String.format("%02d:%02d", (i / 1000) / 60 % 60, (i / 1000) % 60));
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
            {
                // Shows a toast for a server-died error, and for unknown errors only when the
                // extra is an IO or timeout code; other codes show no toast.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
                {
                    ToastUtil.showToast(SkillDetailActivity.this, R.string.skill_video_error00);
                } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
                {
                    if (extra == MediaPlayer.MEDIA_ERROR_IO)
                    {
                        ToastUtil.showToast(SkillDetailActivity.this, R.string.skill_video_error01);
                    } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)
                    {
                        ToastUtil.showToast(SkillDetailActivity.this, R.string.skill_video_error02);
                    }
                }
                // Resets the last reported position and stops the progress poll so it does not
                // keep reading a failed player.
                previousTime = 0;
                mHandler.removeMessages(PROGRESS_CHANGED);
                // Returning false tells MediaPlayer the error was not handled, which leads on to
                // the completion callback.
                return false;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener()
        {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra)
            {
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the progress poll at the end of playback; isPaused and the play icon are
                // left as they were.
                previousTime = 0;
                mHandler.removeMessages(PROGRESS_CHANGED);
            }
        });
        mVideoView.setVideoURI(uri);
    }

    /**
     * Last position written to the seek bar and played-time label; handleMessage updates them only
     * when the position differs from it.
     */
    private int previousTime = 0;

    private void doPlayOrPause() {

        // Any pending hide is cancelled first, so a hide scheduled earlier cannot fire right after
        // this tap.
        cancelDelayHide();
        if (isPaused) {
            // Starting schedules the controls to hide after 5 s and posts the first
            // PROGRESS_CHANGED, which then repeats on its own until it is removed.
            mVideoView.start();
            mIvPlay.setImageResource(R.drawable.skill_video_pause);
            hideControllerDelay();
            mHandler.sendEmptyMessage(PROGRESS_CHANGED);

        } else {
            // Pausing stops the progress poll and schedules no hide, so the controls stay visible
            // while paused.
            mVideoView.pause();
            mIvPlay.setImageResource(R.drawable.skill_video_play);
            mHandler.removeMessages(PROGRESS_CHANGED);

        }

        isPaused = !isPaused;
    }

    /**
     * show controler
     */
    private void showController() {
        // Shows both the centre play icon and the bottom control bar; hideController hides both
        // and clears the flag.
        isControllerShow = true;
        mIvPlay.setVisibility(View.VISIBLE);
        mVideoControlLLayout.setVisibility(View.VISIBLE);
    }

    /**
     * hide controler
     */
    private void hideController() {
        isControllerShow = false;
        mIvPlay.setVisibility(View.GONE);
        mVideoControlLLayout.setVisibility(View.GONE);
    }

    /**
     * hide controler after delay
     */
    private void hideControllerDelay() {
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, HIDE_DELAY_TIME);
    }

    /**
     * cancel delay hide
     */
    private void cancelDelayHide() {
        mHandler.removeMessages(HIDE_CONTROLER);
    }

    /**
     * 竖屏/全屏切换
     * @param isFullscreen
     */
    public void performFullScreen(boolean isFullscreen) {

        LogX.d(TAG, "-----------performFullScreen isFullscreen = " + isFullscreen);

        // true forces portrait and false forces landscape; the callers pass the current fullscreen
        // state, so the call switches away from it.
        if (isFullscreen)
        {
            //强制竖屏
            mScreenOrientationHelper.portrait();
        }
        else
        {
            //强制横屏
            mScreenOrientationHelper.landscape();
        }

    }

    /**
     * 切换后的处理
     */
    private void onOrientationChanged()
    {
        // Portrait restores the 16:9 header under the status bar, the toolbar and the scroll
        // content, and gives the video area and VideoView their recorded original size.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mNestedScrollView.setVisibility(View.VISIBLE);

            mToolbar.setVisibility(View.VISIBLE);

            int screenWidth = DensityUtil.getScreenWidth(SkillDetailActivity.this);
            appBarLayoutParams = mAppBarLayout.getLayoutParams();
            appBarLayoutParams.width = screenWidth;
            appBarLayoutParams.height = screenWidth * 9 / 16;

            mAppBarLayout.setBackgroundResource(R.drawable.skill_drawable_30abef);

            ViewUtils.setMargins(mRLayoutVideo, 0, TranslucentBarUtil.getStatusBarOffsetPx(SkillDetailActivity.this), 0 ,0);

            mVideoViewLayoutParams = mRLayoutVideo.getLayoutParams();
            mVideoViewLayoutParams.width = originalVideoLayoutWidth;
            mVideoViewLayoutParams.height = originalVideoLayoutHeight;
            ViewGroup.LayoutParams videoViewLayoutParams = mVideoView.getLayoutParams();
            videoViewLayoutParams.width = originalVideoLayoutWidth;
            videoViewLayoutParams.height = originalVideoLayoutHeight;

            mIvFullscreen.setImageResource(R.drawable.skill_icon_fullscreen);//全屏图标切换
        }
        else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Landscape hides the content and toolbar, makes the header and video area fill the
            // screen (height plus 5 px), stretches the VideoView to all four parent edges and sets
            // the window to fullscreen.
            mNestedScrollView.setVisibility(View.GONE);
            //隐藏标题栏
            mToolbar.setVisibility(View.GONE);
            int screenWidth = DensityUtil.getScreenWidth(SkillDetailActivity.this);
            int screenHeight = DensityUtil.getScreenHeight(SkillDetailActivity.this) + 5;
            appBarLayoutParams = mAppBarLayout.getLayoutParams();
            appBarLayoutParams.width = screenWidth;
            appBarLayoutParams.height = screenHeight;

            mAppBarLayout.setBackgroundResource(R.color.common_color_black);

            ViewUtils.setMargins(mRLayoutVideo, 0, 0, 0 ,0);

            mVideoViewLayoutParams = mRLayoutVideo.getLayoutParams();
            mVideoViewLayoutParams.width = screenWidth;
            mVideoViewLayoutParams.height = screenHeight;
            RelativeLayout.LayoutParams videoViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 四边对齐父容器，铺满显示
            videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(videoViewLayoutParams);

            mIvFullscreen.setImageResource(R.drawable.skill_icon_fullscreen_back);//全屏图标切换

            //  flag: 是否全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View v) {

        // 返回
        if (R.id.skill_detail_iv_back == v.getId()) {

            finish();
        }
        else if (R.id.skill_detail_iv_icon == v.getId())
        {

        }
        // 播放区域
        else if (R.id.skill_detail_rlayout_video == v.getId()) {

            // Tapping the video area toggles the controls; showing them also schedules the 5 s
            // auto-hide, and hiding them cancels any pending hide.
            if (isControllerShow)
            {
                cancelDelayHide();
                hideController();
            } else
                {
                showController();
                hideControllerDelay();
            }
        }

        // 播放/暂停
        else if (R.id.skill_detail_iv_play == v.getId()) {

            doPlayOrPause();
        }

        // 全屏/半屏
        else if (R.id.skill_detail_iv_fullscreen == v.getId()) {

            // isFullScreen starts false, so the first press forces landscape and sets it true, and
            // the next press forces portrait and sets it false.
            performFullScreen(isFullScreen);

            isFullScreen = !isFullScreen;

        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The actual relayout happens here, after the orientation forced by performFullScreen has
        // been applied.
        mOrientation = newConfig.orientation;
        LogX.d(TAG, "------onConfigurationChanged = " + mOrientation);

        //切换后的处理
        onOrientationChanged();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // In landscape, back returns to portrait and resets isFullScreen so the next button
            // press goes to landscape again; in portrait it closes the page. Both branches consume
            // the key.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
            {
               performFullScreen(true);
                isFullScreen = false;
                return true;
            }
            else
            {
                finish();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    private static class CustomDefualtHandler extends Handler
    {
        /**
         * A weak reference lets queued messages run without keeping the activity alive; once it is
         * collected, handleMessage drops every message.
         */
        private final WeakReference<SkillDetailActivity> mActivity;

        public CustomDefualtHandler(SkillDetailActivity activity)
        {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (null == mActivity || null == mActivity.get())
            {
                return;
            }
            mActivity.get().handleMessage(msg);
        }
    }

    private void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case PROGRESS_CHANGED:
            {
                /* show progress status */
                if (mVideoView == null)
                {
                    break;
                }
                // Position in milliseconds; for example, 65,300 ms becomes 65 s and shows as
                // "01:05".
                int now = mVideoView.getCurrentPosition();
                if (now != previousTime) {
                    previousTime = now;
                    mVideoSeekbar.setProgress(now);
                    String playedText = String.format("%02d:%02d", (now / 1000) / 60 % 60, (now / 1000) % 60);
                    mTvVideoHasPlayed.setText(playedText);
                }
                // Re-posts itself with no delay, so the poll runs continuously until a pause,
                // error, completion or onDestroy removes PROGRESS_CHANGED, or until mVideoView is
                // null.
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
                break;
            }
            case HIDE_CONTROLER:
            {
                hideController();
                break;
            }
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        // Returns a frame of the video at url as a bitmap, or null when the retriever throws a
        // RuntimeException on a bad or unreachable source.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // On ICE_CREAM_SANDWICH and above, the overload with a header map is used, here with
            // an empty map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // With no time given, getFrameAtTime lets the retriever choose a representative frame.
            return retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            return null;
        } finally {
            try {
                // Release runs whether a frame was returned or not; any exception from it is
                // swallowed, so the bitmap or null from above is still returned.
                retriever.release();
            } catch (Exception ex) {
            }
        }
    }

}

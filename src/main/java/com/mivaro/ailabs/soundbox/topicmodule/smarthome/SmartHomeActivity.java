/*
 * Shows a smart-home page whose header is either a banner image or an inline video player, above
 * device and scene lists filled from one POST request. Network results, the playback progress
 * loop, the controller auto-hide timer and thumbnail results all arrive as Message codes on one
 * weakly referenced Handler and are handled in handleMessage on the main thread. Playback state is
 * kept in four boolean flags (controller shown, paused, full screen, completed) that the click
 * handlers, the MediaPlayer listeners and the back key read and flip. Orientation requests go
 * through ScreenOrientationHelper, and onConfigurationChanged resizes the header between a 16:9
 * strip and the whole screen.
 */
package com.mivaro.ailabs.soundbox.topicmodule.smarthome;

import android.annotation.TargetApi;
import android.content.ComponentName;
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
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ScreenOrientationHelper;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.TranslucentBarUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.MyListView;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.SmartHomeDeviceAdapter;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.SmartHomeSceneAdapter;
import com.mivaro.ailabs.soundbox.topicmodule.bean.SmartHomeDeviceBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.SmartHomeInfoResp;
import com.mivaro.ailabs.soundbox.topicmodule.bean.SmartHomeSceneBean;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;
import com.mivaro.ailabs.soundbox.topicmodule.util.TopicUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能生活
 */

public class SmartHomeActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "SmartHomeActivity";
    /**
     * Message code posted by the thumbnail thread once it has tried to extract a frame; handled by
     * showing the frame if one exists.
     */
    private static final int SHOW_VIDEO_THUMBNAIL = 2 ;
    /**
     * Message code posted when frame extraction throws; the handler shows the controller and hides
     * the thumbnail view.
     */
    private static final int SHOW_VIDEO_THUMBNAIL_EXCEPTION = 3;
    private Toolbar mToolbar;  //返回按钮区toolbar
    private AppBarLayout mAppBarLayout;
    private ImageView mIvTitleBackground;  //标题框背景
    private RelativeLayout mRLayoutVideo;  //包裹VideoView的RelativeLayout
    private VideoView mVideoView;  //播放视频view
    private ImageView mIvPlay;  //显示播放暂停图标
    private ImageView mIvFullscreen;  //视频全屏
    private LinearLayout mVideoControlLLayout; //video控制区
    private TextView mTvVideoHasPlayed;  //视频已播放时长
    private TextView mTvVideoDuration; //视频总时长
    private ImageView smarthomeDetailVideoImg; //视频缩略图
    /**
     * Message code of the self-reposting progress loop; it must differ from every other code used
     * here because removeMessages(PROGRESS_CHANGED) is how the loop is stopped.
     */
    private static final int PROGRESS_CHANGED = 0; //进度条更新
    private static final int HIDE_CONTROLER = 10000; //隐藏控制区
    /**
     * Delay in milliseconds before the controller auto-hides: 3 * 1000 = 3000 ms.
     */
    private static final int HIDE_DELAY_TIME = 3 * 1000; //隐藏延时
    private SeekBar mVideoSeekbar;  //video视频播放进度
    private ProgressBar smarthome_video_pb; //视频加载进度条
    private LayoutParams appBarLayoutParams; //AppBarLayout的布局参数
    private LayoutParams mVideoViewLayoutParams; //VideoView的布局参数
    private NestedScrollView mNestedScrollView; //嵌套滚动视图
    private MyListView smarthome_my_device_list; //我的设备列表
    private MyListView smarthome_my_sence_list; //我的场景列表
    private TextView smarthome_add_device; //添加设备
    private List<SmartHomeDeviceBean> smartHomeDeviceBeens; //智能生活设备列表
    private SmartHomeDeviceAdapter smartHomeDeviceAdapter; //智能生活设备适配器
    private List<SmartHomeSceneBean> smartHomeSceneBeens; //智能生活场景列表
    private SmartHomeSceneAdapter smartHomeSceneAdapter; //智能生活场景适配器
    private LinearLayout smarthome_my_sence_ll; //我的场景线性布局
    /**
     * Captured once, on the first layout after the video area is made visible, and used to restore
     * the portrait size; stays 0 until that layout runs.
     */
    private int originalVideoLayoutWidth = 0; //原始布局宽度
    private int originalVideoLayoutHeight = 0; //原始布局高度
    private RelativeLayout smarthome_all_device_rl; //全部设备及配件
    private String url = "http://media.example/pvod/sample.mp4";

    /**
     * Set by showController and cleared by hideController; the video-area tap reads it to decide
     * whether to show or hide.
     */
    private  boolean                 isControllerShow      = false;  //Controller显示标志
    /**
     * Starts true so the first play tap calls start(); doPlayOrPause flips it after each tap.
     */
    private  boolean                 isPaused              = true;   //视频播放暂停标志
    private  boolean                 isFullScreen          = false;  //视频是否处于全屏播放标志
    /**
     * Starts true and is set true again on completion; while true, the full-screen button is
     * ignored.
     */
    private  boolean                 isCompletion          = true;   //视频正常播放完成标志

    /**
     * Holds at most one running thumbnail thread; null means none is running, and
     * startVideoThumbnailThread will create one.
     */
    private GetVideoThumbnailThread videoThumbnailThread = null;
    /**
     * Written by the thumbnail thread, read on the main thread when SHOW_VIDEO_THUMBNAIL arrives,
     * and recycled in onDestroy.
     */
    private Bitmap videoThumbnailBitmap; //视频缩略图bitmap
    public ScreenOrientationHelper mScreenOrientationHelper;
    /**
     * Updated only in onConfigurationChanged; onOrientationChanged and the back key branch on it.
     */
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT; //横竖屏状态
    /**
     * Last position in ms written to the seek bar; the progress loop skips UI work while the
     * position is unchanged, and error and completion reset it to 0 so the next tick redraws.
     */
    private int previousTime = 0; //跟上一次的时间一样，则不刷新seekbar，否则刷新
    private CustomDefualtHandler mHandler;
    /**
     * Static nested class holding only a WeakReference, so delayed messages queued on it do not
     * keep the activity reachable; once the activity is collected, messages are dropped.
     */
    private static class CustomDefualtHandler extends Handler {
        private final WeakReference<SmartHomeActivity> mActivity;

        public CustomDefualtHandler(SmartHomeActivity activity){
            mActivity = new WeakReference<SmartHomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null && mActivity.get() != null) {
                SmartHomeActivity a = mActivity.get();
                a.handleMessage(msg);
            }
        }
    }

    /**
     * Single dispatch point for every message posted to mHandler, so all view changes triggered
     * from callbacks or the worker thread run here on the main thread.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case PROGRESS_CHANGED:   //进度条刷新
                if (mVideoView == null) return;
                // Position in milliseconds; the seek bar max is set to the duration in ms in
                // onPrepared, so the two scales match.
                int currentTime = mVideoView.getCurrentPosition();
                if (currentTime != previousTime) {
                    previousTime = currentTime;
                    mVideoSeekbar.setProgress(currentTime);
                    //根据当前播放进度刷新已播放时间
                    int times = currentTime / 1000; //得到s
                    int s = times % 60;
                    int m = (times / 60) % 60;
                    int h = (times / 60) / 60;
                    mTvVideoHasPlayed.setText(String.format("%02d:%02d",m,s));
                    // s is the second within the current minute, so the check first passes one
                    // second into playback and the thumbnail is hidden from then on.
                    if (s >= 1){ //播放1s以上，视频缩略图隐藏掉
                        smarthomeDetailVideoImg.setVisibility(View.GONE);
                    }
                }
                // Re-posts itself with no delay, so the loop keeps running until pause, error,
                // completion or onDestroy removes PROGRESS_CHANGED.
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
                break;
            case HIDE_CONTROLER:  //隐藏控制区
                hideController();
                break;
            // Posted from onSuccess of the request; the object is the response parsed as
            // SmartHomeInfoResp.
            case 65: //查询智能生活商品信息成功
                SmartHomeInfoResp homeInfoResp = (SmartHomeInfoResp) msg.obj;
                initSmartHomeData(homeInfoResp);
                break;
            // Posted from onFailure; a toast appears only when the exception carries a message.
            case 66: //查询智能生活商品信息异常
                OkHttpException exception = (OkHttpException) msg.obj;
                if (exception != null && exception.getEmsg() != null) {
                    ToastUtil.showToast(getApplicationContext(), exception.getEmsg().toString());
                }

                break;
            // Posted by requestSmartHomeInfo when no network is available; the header falls back
            // to the default banner image.
            case 1: //网络异常
                ToastUtil.showToast(getApplicationContext(), "网络异常");
                mIvTitleBackground.setBackgroundResource(R.drawable.common_ic_default_banner);
                break;
            case SHOW_VIDEO_THUMBNAIL:
                // Clears the thread reference before using its result, so another thumbnail thread
                // may be started later.
                stopVideoThumbnailThread();
                if (null != videoThumbnailBitmap) {
                    smarthomeDetailVideoImg.setImageBitmap(videoThumbnailBitmap);
                    smarthomeDetailVideoImg.setVisibility(View.VISIBLE);
                }
                // The controller is shown whether or not a frame was extracted.
                showController();
                break;
            case SHOW_VIDEO_THUMBNAIL_EXCEPTION:
                showController();
                smarthomeDetailVideoImg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is set before any findViewById call in the init methods below.
        setContentView(R.layout.topic_activity_smarthome);
        //透明化状态栏
        ViewUtils.setStatusBarTranslucent(this);

        StaticUtils.setPageNo("005");
        // Created before requestSmartHomeInfo, which may post message 1 straight away when
        // offline.
        mHandler = new CustomDefualtHandler(SmartHomeActivity.this);
        mScreenOrientationHelper = new ScreenOrientationHelper(SmartHomeActivity.this);
        initTitleView();
        initView();
        // Runs after both init methods, because the success handler fills the adapters made in
        // initView and the header views found in initTitleView.
        requestSmartHomeInfo();
    }

    /**
     * 初始化试图对象
     */
    private void initView() {
        //视频控制器
        mVideoControlLLayout = (LinearLayout) findViewById(R.id.smarthome_detail_video_control_llayout);
        // The controller row, seek bar and time labels are set up here; initVideoUri later
        // attaches the seek listener once a video URL is known.
        mTvVideoHasPlayed = (TextView) findViewById(R.id.smarthome_detail_tv_has_played);
        mTvVideoDuration = (TextView) findViewById(R.id.smarthome_detail_tv_duration);
        mVideoSeekbar = (SeekBar) findViewById(R.id.smarthome_detail_video_seekbar);
        mIvFullscreen = (ImageView) findViewById(R.id.smarthome_detail_iv_fullscreen);
        mIvFullscreen.setOnClickListener(this);

        mNestedScrollView = (NestedScrollView) findViewById(R.id.smarthome_detail_nestedScrollView);
        smarthomeDetailVideoImg = (ImageView) findViewById(R.id.smarthome_detail_video_img);
        smarthome_video_pb = (ProgressBar) findViewById(R.id.smarthome_video_pb);
        smarthome_my_device_list = (MyListView) findViewById(R.id.smarthome_my_device_list);
        smarthome_my_sence_list = (MyListView) findViewById(R.id.smarthome_my_sence_list);
        smarthome_add_device = (TextView) findViewById(R.id.smarthome_add_device);
        smarthome_my_sence_ll = (LinearLayout) findViewById(R.id.smarthome_my_sence_ll);
        smarthome_all_device_rl = (RelativeLayout) findViewById(R.id.smarthome_all_device_rl);
        smarthome_add_device.setOnClickListener(this);
        smarthome_all_device_rl.setOnClickListener(this);
        // Lists start empty so the adapters can be bound before data arrives; initSmartHomeData
        // later hands them the response lists through setMarkerData.
        smartHomeDeviceBeens = new ArrayList<>();
        smartHomeSceneBeens = new ArrayList<>();
        smartHomeDeviceAdapter = new SmartHomeDeviceAdapter(this, smartHomeDeviceBeens);
        smartHomeSceneAdapter = new SmartHomeSceneAdapter(this, smartHomeSceneBeens);
        smarthome_my_device_list.setAdapter(smartHomeDeviceAdapter);
        smarthome_my_sence_list.setAdapter(smartHomeSceneAdapter);
    }

    /**
     * 初始化标题布局view
     */
    private void initTitleView() {
        // The video area and play icon get this activity as click listener; onClick tells them
        // apart by view id.
        mRLayoutVideo = (RelativeLayout) findViewById(R.id.smarthome_detail_rlayout_video);
        mRLayoutVideo.setOnClickListener(this);
        mVideoView = (VideoView) findViewById(R.id.smarthome_detail_video_view);
        mIvPlay = (ImageView) findViewById(R.id.smarthome_detail_iv_play);
        mIvPlay.setOnClickListener(this);
        mIvTitleBackground = (ImageView) findViewById(R.id.smarthome_detail_iv_bg);
        mToolbar = (Toolbar) findViewById(R.id.smarthome_detail_toolbar);
        ImageView iv_back = (ImageView) findViewById(R.id.smarthome_detail_iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.smarthome_detail_tv_title);

        //状态栏透明给toolbar加marginTop
        LayoutParams layoutParams = mToolbar.getLayoutParams();
        // With a translucent status bar, the toolbar grows by the status bar offset, and the
        // title, back icon and video area are pushed down by the same amount so they sit below the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = DensityUtil.dip2px(this, 40) + TranslucentBarUtil.getStatusBarOffsetPx(this);
            tv_title.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(this),0,0);
            iv_back.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(this),0,0);
            setMargins(mRLayoutVideo,0,TranslucentBarUtil.getStatusBarOffsetPx(this),0,0);
        } else {
            layoutParams.height = DensityUtil.dip2px(this, 40) + TranslucentBarUtil.getStatusBarOffsetPx2(this);
        }

        mAppBarLayout = (AppBarLayout) findViewById(R.id.smarthome_detail_app_bar);
        appBarLayoutParams = mAppBarLayout.getLayoutParams();
        // 16:9 header from screen width; for 1080 px, 1080 * 9 / 16 = 607 after integer division.
        appBarLayoutParams.height = DensityUtil.getScreenWidth(this)*9/16;


        //滑动toolbar背景颜色渐变
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction is |offset| / total scroll range: 0 when fully expanded (transparent
                // toolbar) and 1 when collapsed; offset -300 of a 600 range gives 0.5, half the
                // primary colour's alpha.
                mToolbar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.common_colorPrimary), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()) );
            }
        });
    }

    /**
     * 查询智能生活信息
     */
    private void requestSmartHomeInfo() {
        // Offline: post message 1 and skip the request entirely.
        if (!NetworkUtils.isNetAvailable(SmartHomeActivity.this)) {
            HandlerUtil.sendMessage(mHandler, 1, null);
            return;
        }
        //做网络请求获取数据
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONException can only come from put; the body is sent with whatever fields were
            // added before it.
            jsonObject.put("clientType", 1);
            jsonObject.put("versionCode", DeviceUtils.getVersionCode(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks only forward their object to mHandler, so the UI work happens in
        // handleMessage; SmartHomeInfoResp.class is the type that case 65 casts the success object
        // to.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQuerySHSkillInfo, SoundBoxConfig.getInstance().mQuerySHSkillInfo,
                CommonRequest.getHeadParams(), jsonObject.toString()),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        HandlerUtil.sendMessage(mHandler, 65, responseObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        HandlerUtil.sendMessage(mHandler, 66, reasonObj);
                    }
                    @Override
                    public void onCommonResponse(Object reasonObj) {
                    }
                }, SmartHomeInfoResp.class));
    }

    /**
     * 初始化智能生活设备数据
     * @param smartHomeInfoResp
     */
    private void initSmartHomeData(SmartHomeInfoResp smartHomeInfoResp) {
        // A null response leaves the page as it is; introduceType 1 loads a banner image, 2 sets
        // up the video, and any other value leaves the header background unchanged.
        if (smartHomeInfoResp != null){
            SmartHomeInfoResp.DataBean dataBean = smartHomeInfoResp.getData();
            if (dataBean.getIntroduceInfo().getIntroduceType() == 1){ //顶部大图展示
                ImageLoaderUtil.getInstance().displayImage(SmartHomeActivity.this, R.drawable
                        .common_ic_default_banner, dataBean.getIntroduceInfo().getIntroduceUrl(),mIvTitleBackground);
            }else if (dataBean.getIntroduceInfo().getIntroduceType() == 2){  //顶部视频展示
                mIvTitleBackground.setBackgroundResource(R.color.common_colorPrimary);
                String videoUrl = dataBean.getIntroduceInfo().getIntroduceUrl();
                // An empty video URL leaves the video area hidden and the header plain.
                if (!TextUtils.isEmpty(videoUrl)){
                    // The controller flags set here are reset by hideController at the end of
                    // initVideoUri, so the controls start hidden while the video loads behind the
                    // progress bar.
                    isControllerShow = true;
                    smarthomeDetailVideoImg.setVisibility(View.VISIBLE);
                    smarthome_video_pb.setVisibility(View.VISIBLE);
                    mIvPlay.setImageResource(R.mipmap.topic_smarthome_video_play);
                    mRLayoutVideo.setVisibility(View.VISIBLE);
                    mRLayoutVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        // 当VideoView绘制完毕，获取尺寸，以便于空间大小的改变
                        @Override
                        public void onGlobalLayout() {
                            // Removed on first call so the size is captured once, in the portrait
                            // layout; later orientation changes do not overwrite the values used
                            // to restore it.
                            mRLayoutVideo.getViewTreeObserver().removeGlobalOnLayoutListener(this); //移除监听，不然会频繁回调这个方法
                            originalVideoLayoutWidth = mRLayoutVideo.getWidth();
                            originalVideoLayoutHeight = mRLayoutVideo.getHeight();
                            LogX.d(TAG,"-----------mRLayoutVideo originalVideoLayoutWidth = " + originalVideoLayoutWidth);
                            LogX.d(TAG,"-----------mRLayoutVideo originalVideoLayoutHeight = " + originalVideoLayoutHeight);
                        }
                    });
                    initVideoUri(videoUrl);
                }
            }
            List<SmartHomeDeviceBean> deviceList = dataBean.getDeviceList();
            // The list fields are replaced with the response lists, which reach the adapters only
            // through setMarkerData.
            smartHomeDeviceBeens = deviceList;
            smartHomeSceneBeens = dataBean.getSceneList();
            smartHomeDeviceAdapter.setMarkerData(smartHomeDeviceBeens);
            // The whole scene section is hidden when the list is empty, and shown again with data
            // otherwise.
            if (smartHomeSceneBeens.size() == 0){ //场景列表为0隐藏掉
                smarthome_my_sence_ll.setVisibility(View.GONE);
            }else {
                smarthome_my_sence_ll.setVisibility(View.VISIBLE);
                smartHomeSceneAdapter.setMarkerData(smartHomeSceneBeens);
            }
        }
    }


    /**
     * Keeps red, green and blue and scales only the alpha: opaque colour with fraction 0.5 gives
     * alpha (int)(255 * 0.5) = 127.
     */
    public int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * layout_margin
     * @param view
     * @param l
     * @param t
     * @param r
     * @param b
     */
    public static void setMargins(View view, int l, int t, int r, int b){
        // Margins are set only when the view's params support them; otherwise the call does
        // nothing. requestLayout makes the new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(l, t, r, b);
            view.requestLayout();
        }
    }

    /**
     * Toggles playback from isPaused: on play it starts the video, starts the progress loop and
     * schedules auto-hide; on pause it stops the loop and leaves the controller visible.
     */
    private void doPlayOrPause() {
        // Any pending hide is dropped first, so an earlier timer cannot hide the controller right
        // after this tap.
        cancelDelayHide();

        if(isPaused){
            mVideoView.start();
            isCompletion = false;
            mIvPlay.setImageResource(R.mipmap.topic_smarthome_video_pause);
            hideControllerDelay();
            mHandler.sendEmptyMessage(PROGRESS_CHANGED);
        } else{
            mVideoView.pause();
            mIvPlay.setImageResource(R.mipmap.topic_smarthome_video_play);
            // 此时是暂停状态  不需要隐藏控制器
            mHandler.removeMessages(PROGRESS_CHANGED);
        }

        // Flipped after both branches, so the flag always matches the action just taken.
        isPaused = !isPaused;
    }

    /**
     * 显示Controller
     */
    private void showController() {
        isControllerShow = true;
        mIvPlay.setVisibility(View.VISIBLE);
        mVideoControlLLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏Controller
     */
    private void hideController() {
        isControllerShow = false;
        mIvPlay.setVisibility(View.GONE);
        mVideoControlLLayout.setVisibility(View.GONE);
    }

    /**
     * Queues a hide after HIDE_DELAY_TIME; cancelDelayHide removes it, and each show or play path
     * pairs the two to avoid stacked timers.
     */
    private void hideControllerDelay() {
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, HIDE_DELAY_TIME);
    }

    private void cancelDelayHide() {
        mHandler.removeMessages(HIDE_CONTROLER);
    }

    /**
     * isFullscreen为true时切换为竖屏，否则切换为横屏
     * @param isFullscreen
     */
    public void performFullScreen(boolean isFullscreen) {
        LogX.d(TAG,"-----------performFullScreen isFullscreen = " + isFullscreen);
        if (isFullscreen){
            mScreenOrientationHelper.portrait();
        }else {
            mScreenOrientationHelper.landscape();
        }
    }

    /**
     * 横竖屏切换 做相关设置
     */
    private void onOrientationChanged() {
        // Portrait restores the scroll content, toolbar, 16:9 header and the video size captured
        // at first layout; landscape hides the rest and stretches the header and video to the
        // screen.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT){
            mNestedScrollView.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.VISIBLE);

            int screenWidth = DensityUtil.getScreenWidth(this);
            //mAppBarLayout
            appBarLayoutParams = mAppBarLayout.getLayoutParams();
            appBarLayoutParams.width = screenWidth;
            appBarLayoutParams.height = screenWidth*9/16;
            mAppBarLayout.setBackgroundResource(R.color.common_colorPrimary);
            //mRLayoutVideo
            setMargins(mRLayoutVideo, 0, TranslucentBarUtil.getStatusBarOffsetPx(this), 0, 0);
            mVideoViewLayoutParams = mRLayoutVideo.getLayoutParams();
            // Uses the sizes captured on first layout, which are 0 if that layout never ran.
            mVideoViewLayoutParams.width  = originalVideoLayoutWidth;
            mVideoViewLayoutParams.height = originalVideoLayoutHeight;
            //mVideoView
            LayoutParams layoutParams1 = mVideoView.getLayoutParams();
            layoutParams1.width = originalVideoLayoutWidth;
            layoutParams1.height = originalVideoLayoutHeight;
            mIvFullscreen.setImageResource(R.mipmap.topic_smarthome_icon_fullscreen);
            //显示状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE){
            mNestedScrollView.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);

            int screenWidth = DensityUtil.getScreenWidth(this);
            int screenHeight = DensityUtil.getScreenHeight(this);
            //mAppBarLayout
            appBarLayoutParams = mAppBarLayout.getLayoutParams();
            appBarLayoutParams.width = screenWidth;
            appBarLayoutParams.height = screenHeight + 5;
            mAppBarLayout.setBackgroundResource(R.color.common_color_black);
            //mRLayoutVideo
            setMargins(mRLayoutVideo, 0, 0, 0, 0);
            mVideoViewLayoutParams = mRLayoutVideo.getLayoutParams();
            mVideoViewLayoutParams.width  = screenWidth;
            mVideoViewLayoutParams.height = screenHeight + 5;
            //mVideoView
            RelativeLayout.LayoutParams videoViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(videoViewLayoutParams);

            mIvFullscreen.setImageResource(R.mipmap.topic_smarthome_icon_fullscreen_back);
            //隐藏掉状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }

    @Override
    public void onClick(View v) {
        // One listener for every clickable view; the branch is chosen by view id.
        if (R.id.smarthome_detail_iv_back == v.getId()){  //返回按钮
            finish();
        }else if (R.id.smarthome_detail_rlayout_video == v.getId()){  //video view布局，点击显示/隐藏 controller
            // Tapping the video area toggles the controller; showing it also schedules auto-hide,
            // hiding it cancels any pending hide.
            if(isControllerShow){
                cancelDelayHide();
                hideController();
            }else{
                showController();
                hideControllerDelay();
            }

        }else if (R.id.smarthome_detail_iv_play == v.getId()){ //显示播放暂停的图标
            doPlayOrPause();
        }else if (R.id.smarthome_detail_iv_fullscreen == v.getId()){ //全屏显示/退出全屏显示
            // Full screen is ignored until playback has started and after it completes.
            if (isCompletion){
                return;
            }
            // The flag is flipped only after the request, so performFullScreen sees the state
            // before the tap.
            performFullScreen(isFullScreen);
            isFullScreen = !isFullScreen;
        }else if (R.id.smarthome_add_device == v.getId()){ //添加设备
            // When the named package is installed, its launcher activity is started by explicit
            // component; otherwise a toast says the app is missing.
            if (TopicUtil.isAppInstalled(this,"com.mivaro.smarthome")){
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.mivaro.smarthome", "com.mivaro.smarthome.ui.initial.InitialActivity");
                intent.setComponent(cn);
                startActivity(intent);
            }else{
                ToastUtil.showToast(this,getResources().getString(R.string.topic_smart_home_no_app) );
            }

        }else if (R.id.smarthome_all_device_rl == v.getId()){ //全部设备及配件
            // Element number is recorded for behaviour reporting before the category page opens.
            StaticUtils.setElementNo("005001001");
            Intent intent = new Intent(this,SmartHomeDeviceCategoryActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The only place mOrientation is written.
        mOrientation = newConfig.orientation;
        LogX.d(TAG,"------onConfigurationChanged = " + mOrientation);
        onOrientationChanged();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back in landscape returns to portrait and resets the flag instead of closing; in
        // portrait it finishes. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE){  //如果当前是横屏的，点击返回键切换为竖屏
                performFullScreen(true);
                isFullScreen = false;
                return true;
            }else {
                finish();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }


    /**
     * 初始化VideoView
     */
    private void initVideoUri(String videoUri){

        // Listeners are attached before setVideoURI, so onPrepared and the error callbacks are in
        // place before loading starts.
        Uri uri = Uri.parse(videoUri);

        // 播放进度SeekBar
        mVideoSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After a drag ends, the auto-hide timer starts again.
                mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, HIDE_DELAY_TIME);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the pending hide is removed so the controller stays up.
                mHandler.removeMessages(HIDE_CONTROLER); //拖动进度条，移除掉隐藏Controller

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by the progress loop has fromUser false, so
                // it causes no seek back.
                if(fromUser){
                    mVideoView.seekTo(progress);
                }
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer arg0)  {
                // Duration in milliseconds despite the name. Example: 95000 ms gives s = 95,
                // logged as "00:01:35" and shown as "01:35".
                int seconds = arg0.getDuration();
                LogX.d(TAG,"------onPrepared getDuration i = " + seconds);
                mVideoSeekbar.setMax(seconds);
                //根据总时长得出时分秒
                int s = seconds / 1000;
                String totalTime = String.format("%02d:%02d:%02d", s/60/60, (s/60)%60, s%60);
                LogX.d(TAG,"------onPrepared getDuration total = " +totalTime);
                mTvVideoDuration.setText(String.format("%02d:%02d",(s/60)%60,s%60));
                smarthome_video_pb.setVisibility(View.GONE);
                // Playback starts as soon as the video is prepared, and the flags are set so the
                // next play tap pauses it.
                mVideoView.start();
                isPaused     = false;
                isCompletion = false;
                mIvPlay.setImageResource(R.drawable.common_video_pause);
                cancelDelayHide();
                hideControllerDelay();
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                // Toasts only for server-died, I/O and timeout cases; other errors just stop the
                // progress loop. Returning false reports the error as not handled here.
                if(arg1==MediaPlayer.MEDIA_ERROR_SERVER_DIED ){
                    ToastUtil.showToast(SmartHomeActivity.this,"播放视频失败，网络服务错误");
                }else if(arg1==MediaPlayer.MEDIA_ERROR_UNKNOWN ){
                    // 播放文件错误
                    if(arg2==MediaPlayer.MEDIA_ERROR_IO ){
                        ToastUtil.showToast(SmartHomeActivity.this,"播放视频失败，网络文件错误");
                    }
                    //网络超时
                    else if(arg2==MediaPlayer.MEDIA_ERROR_TIMED_OUT ){
                        ToastUtil.showToast(SmartHomeActivity.this,"播放视频失败，网络超时");
                    }
                }
                // Reset so the next progress tick redraws the seek bar and label.
                previousTime = 0;
                mHandler.removeMessages(PROGRESS_CHANGED);
                return false;
            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // false reports every info event as not handled.
                return false;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                // Stops the progress loop and marks the video paused so the next play tap calls
                // start() again; the controller is shown with no hide scheduled, so it stays
                // visible.
                isCompletion = true;
                previousTime = 0;
                mHandler.removeMessages(PROGRESS_CHANGED);
                isPaused = true;  //播放完成，点击播放按钮时，直接重播
                mIvPlay.setImageResource(R.mipmap.topic_smarthome_video_play);
                showController();
            }
        });

        // Loading runs after this call; onPrepared or onError fires later.
        mVideoView.setVideoURI(uri);

        // Controller hidden while the video loads; onPrepared also schedules a hide.
        hideController();
    }

    /**
     * A second call while a thread reference is held does nothing.
     */
    private void startVideoThumbnailThread(String videoUrl) {
        if (videoThumbnailThread == null) {
            videoThumbnailThread = new GetVideoThumbnailThread(videoUrl);
            videoThumbnailThread.start();
        }
    }

    /**
     * Called on the main thread when SHOW_VIDEO_THUMBNAIL arrives and in onDestroy; clearing the
     * reference lets a new thread start.
     */
    private void stopVideoThumbnailThread() {
        if (videoThumbnailThread != null) {
            videoThumbnailThread.interrupt();
            videoThumbnailThread = null;
        }
    }

    /**
     *
     * 获取视频在4.2秒处的帧
     *
     * @param videoPath
     * @param width
     * @param height
     * @return
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap createVideoThumbnail(String videoPath, int width,
                                        int height) {
        // Grabs the frame nearest to 1000 * (60 * 70) = 4,200,000 microseconds, i.e. 4.2 s. On
        // failure it posts the exception message and returns null.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API 14 and later the data source is set with an empty header map.
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            bitmap = retriever.getFrameAtTime(1000 * (60 * 70), MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
            if (mHandler != null) {
                // After this, run() still posts SHOW_VIDEO_THUMBNAIL, so both messages arrive;
                // each shows the controller, and the frame is shown only if the bitmap is
                // non-null.
                mHandler.sendEmptyMessageDelayed(SHOW_VIDEO_THUMBNAIL_EXCEPTION, 100);
            }
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(SHOW_VIDEO_THUMBNAIL_EXCEPTION, 100);
            }
        } finally {
            try {
                // Released in finally on every path; any failure while releasing is ignored.
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        return bitmap;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 一定要停止播放视频，否则报错
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mVideoView.stopPlayback();
            mVideoView = null;
        }

        // The thread is stopped before its bitmap is recycled.
        stopVideoThumbnailThread();
        if (null != videoThumbnailBitmap) {
            videoThumbnailBitmap.recycle();
            videoThumbnailBitmap = null;
        }
        mScreenOrientationHelper = null;
        // 避免播放出错
        mHandler.removeMessages(PROGRESS_CHANGED);
        // 避免信息混乱
        mHandler.removeMessages(HIDE_CONTROLER);
        // 避免信息混乱
        mHandler.removeMessages(SHOW_VIDEO_THUMBNAIL);
        // 避免信息混乱
        mHandler.removeCallbacksAndMessages(null);
        // Every queued message is already removed above, so no message is handled after this
        // point.
        mHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page lifecycle events are forwarded to behaviour reporting in onResume, onPause and
        // onStop.
        StaticUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticUtils.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaticUtils.onStop(this);
    }

    /**
     * Inner, non-static thread: it writes the activity's videoThumbnailBitmap field and posts to
     * mHandler.
     */
    private class GetVideoThumbnailThread extends Thread {
        private String videoUrl;

        public GetVideoThumbnailThread(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        @Override
        public void run() {
            try {
                int thumnailWidth = DensityUtil.getScreenWidth(SmartHomeActivity.this);
                // Target size is 16:9 of screen width, matching the header height.
                int thumnailHeight = thumnailWidth*9/16;
                videoThumbnailBitmap = createVideoThumbnail(videoUrl, thumnailWidth, thumnailHeight);
                // The bitmap is stored before the message is posted, so the handler finds it set
                // when the message arrives 100 ms later.
                mHandler.sendEmptyMessageDelayed(SHOW_VIDEO_THUMBNAIL, 100);
            } catch (Exception e) {
                LogX.e(TAG,"------GetThumbnailThread e = " + e.toString());
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(SHOW_VIDEO_THUMBNAIL_EXCEPTION, 100);
                }
            }
        }
    }
}
